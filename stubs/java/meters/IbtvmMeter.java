// Stand-in for an MCM-iBTVM meter (a device): comma statements with an XOR checksum, over Bluetooth SPP.
package meters;

import java.io.IOException;
import java.util.Locale;

public class IbtvmMeter extends Meter {
    public IbtvmMeter(String serial) {
        this.serial = serial;
        this.firmware = "1.07";
    }

    // I,<range+1>,<rate+1> starts readings, I,0,0 or X stops them, G1/G0 switch the GPS, S asks for status.
    @Override
    protected void onCommand(String command) throws IOException {
        if (command.startsWith("I,")) {
            streaming = !command.startsWith("I,0");
        } else if (command.equals("X")) {
            streaming = false;
        } else if (command.equals("G1")) {
            gpsOn = true;
        } else if (command.equals("G0")) {
            gpsOn = false;
        } else if (command.equals("S")) {
            sendStatus();
        }
    }

    void sendStatus() throws IOException {
        sendStatement(String.format(Locale.US, "@S,0,%s,%s,%.2f V,0,GPS ON,0,9", serial, firmware, batteryVolts));
    }

    @Override
    protected void sendReading() throws IOException {
        sendStatement(String.format(Locale.US, "@V,%.4f V,%04d ms,0,0", volts(), millisInSecond()));
    }

    @Override
    protected void sendGps() throws IOException {
        sendStatus();
        sendStatement(String.format(Locale.US, "@G2,%s.00,%s,%s,%s,%s,%s,0.4,1.2,0.9,0.35",
                utc("HHmmss"), utc("ddMMyy"), nmea(latitude, false), latitude < 0 ? "S" : "N", nmea(longitude, true), longitude < 0 ? "W" : "E"));
    }

    void sendStatement(String body) throws IOException {
        int sum = 0;
        for (int i = 1; i < body.length(); i++) sum ^= body.charAt(i);
        sendLine(body + String.format("*%02X", sum));
    }
}
