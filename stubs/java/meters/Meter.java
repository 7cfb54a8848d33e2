// Stand-in for a field voltmeter (a device): it answers commands from its own state on a byte link.
package meters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class Meter {
    // The meter's state, set by whoever holds it.
    public volatile double onVolts = 1.2345;
    public volatile double offVolts = 0.85;
    public volatile double batteryVolts = 3.92;
    public volatile double latitude = 48.1173;
    public volatile double longitude = 11.5167;
    public volatile double altitude = 520.4;
    public volatile String serial;
    public volatile String firmware = "2.14.0";
    public volatile boolean streaming;
    public volatile boolean gpsOn;
    // Every command line the meter received, in order.
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    // The cycle: onMillis at onVolts, then offMillis at offVolts.
    public volatile int onMillis = 700;
    public volatile int offMillis = 300;

    private OutputStream toApp;
    private volatile boolean attached;

    // Reads command lines from the app and sends data until detached.
    public void attach(InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        attached = true;
        Thread reader = new Thread(() -> {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            while (attached) {
                int b;
                try {
                    b = fromApp.read();
                } catch (IOException e) {
                    // A pipe whose last writer has gone reports it; the next command revives it.
                    pause(20);
                    continue;
                }
                if (b < 0) return;
                try {
                    if (b == '\n') {
                        byte[] bytes = line.toByteArray();
                        int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                        while (length > 0 && bytes[length - 1] == 0) length--;
                        String command = new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
                        commands.add(command);
                        line.reset();
                        onCommand(command);
                    } else {
                        line.write(b);
                    }
                } catch (IOException ignored) {
                }
            }
        }, getClass().getSimpleName() + "-commands");
        reader.setDaemon(true);
        reader.start();
        Thread ticker = new Thread(() -> {
            long tick = 0;
            while (attached) {
                try {
                    if (streaming) sendReading();
                    if (gpsOn && tick % 10 == 0) sendGps();
                } catch (IOException e) {
                    // Nobody reads the link now; data sent meanwhile is lost, as on a real wire.
                }
                tick++;
                pause(100);
            }
        }, getClass().getSimpleName() + "-data");
        ticker.setDaemon(true);
        ticker.start();
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public void detach() {
        attached = false;
        streaming = false;
        gpsOn = false;
    }

    protected abstract void onCommand(String command) throws IOException;

    protected abstract void sendReading() throws IOException;

    protected abstract void sendGps() throws IOException;

    protected synchronized void send(byte[] bytes) throws IOException {
        if (!attached) return;
        toApp.write(bytes);
        toApp.flush();
    }

    protected void sendLine(String text) throws IOException {
        send((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    // The value the meter reads now, following its on/off cycle.
    protected double volts() {
        long phase = System.currentTimeMillis() % (onMillis + offMillis);
        return phase < onMillis ? onVolts : offVolts;
    }

    protected static int millisInSecond() {
        return (int) (System.currentTimeMillis() % 1000);
    }

    protected static String utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    // ddmm.mmmm for a latitude, dddmm.mmmm for a longitude.
    protected static String nmea(double degrees, boolean longitude) {
        double abs = Math.abs(degrees);
        int whole = (int) abs;
        return String.format(Locale.US, longitude ? "%03d%07.4f" : "%02d%07.4f", whole, (abs - whole) * 60);
    }
}
