// Stand-in for a VoltTab or MCM-VADER meter (a device): '@' commands in, '$' messages out.
package meters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

public class DollarMeter extends Meter {
    // Range codes for app ranges 0..10, as the meter names them.
    static final String CODES = "3217506498A";
    public final String unitName;
    public volatile int range = 2;
    public volatile double zero;
    public volatile int filter;

    public DollarMeter(String unitName, String serial) {
        this.unitName = unitName;
        this.serial = serial;
    }

    @Override
    protected void onCommand(String command) throws IOException {
        if (command.startsWith("@RUN,")) {
            streaming = command.endsWith("1");
        } else if (command.startsWith("@RNG,")) {
            char code = command.charAt(command.length() - 1);
            range = CODES.indexOf(code);
            sendLine("$RANGE," + code);
        } else if (command.equals("@UNIT")) {
            sendLine(String.format(Locale.US, "$UNIT,%s,%s,%s,B3,M8", unitName, serial, firmware));
            sendBattery();
        } else if (command.equals("@;3")) {
            sendLine("$;3");
        } else if (command.startsWith("@GPS,")) {
            gpsOn = command.endsWith("1");
            sendLine("$GPS,OK");
        } else if (command.startsWith("@ADC,ZERO,")) {
            zero = volts();
            sendLine("$ADC,ZERO," + command.substring(10));
        } else if (command.startsWith("@SYS,NSN,")) {
            serial = command.substring(9);
        } else if (command.startsWith("@FLT,")) {
            filter = Integer.parseInt(command.substring(5));
        }
    }

    // Raw frame: "$V," time(2) "," count(3) flag "," adc iss, CR LF; the count spans -2.5..7.5 V.
    @Override
    protected void sendReading() throws IOException {
        int count = (int) Math.round((volts() - zero + 2.5) / 10.0 * 16777216.0);
        count = Math.max(0, Math.min(16777215, count));
        if ((count & 0xffff) == 0x0d0a || (count >> 8 & 0xffff) == 0x0d0a) count++;
        int time = (int) (millisInSecond() * 32.7675);
        if ((time & 0xffff) == 0x0d0a) time++;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('$');
        frame.write('V');
        frame.write(',');
        frame.write(time >> 8);
        frame.write(time);
        frame.write(',');
        frame.write(count >> 16);
        frame.write(count >> 8);
        frame.write(count);
        frame.write(',');
        frame.write(',');
        frame.write(1);
        frame.write(1);
        frame.write('\r');
        frame.write('\n');
        send(frame.toByteArray());
    }

    // Battery: one byte over a 5 V span.
    void sendBattery() throws IOException {
        int level = (int) Math.round(batteryVolts / 5.0 * 255);
        send(new byte[] {'$', 'B', 'A', 'T', 'T', ',', (byte) (level == 13 ? 14 : level), '\r', '\n'});
    }

    @Override
    protected void sendGps() throws IOException {
        sendLine(String.format(Locale.US, "$PUBX,04,%s.00,%s,0.00,0,18,0,0.0,0*00", utc("HHmmss"), utc("ddMMyy")));
        sendLine(String.format(Locale.US, "$PUBX,00,%s.00,%s,%s,%s,%s,%.1f,G3,2.1,2.0,0.007,77.52,0.007,,0.92,1.19,0.77,9,0,0*00",
                utc("HHmmss"), nmea(latitude, false), latitude < 0 ? "S" : "N", nmea(longitude, true), longitude < 0 ? "W" : "E", altitude));
        sendBattery();
    }
}
