package app.gps;

import java.nio.charset.StandardCharsets;

import app.calibration.CalibrationRecord;
import app.device.DeviceAdapter;
import app.device2.DeviceInfoResult;
import app.device2.GpsSyncTracker;
import app.device2.Result;
import usb.SerialMessageController;

/**
 * The VoltTab session over USB (FTDI, 921600 baud): commands are '@' lines ended by CR LF, replies
 * are '$' messages. A range change from the meter loads that range's calibration factors.
 */
public class GpsController extends SerialMessageController {
    public static final byte[] OLD_SERIAL_HEADER = "SYS,OSN,".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] NEW_SERIAL_HEADER = "SYS,NSN,".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] separatorCmd = ";3".getBytes(StandardCharsets.US_ASCII);
    // Range codes the meter uses for app ranges 0..10.
    public static final String[] RANGE_CODES = {"03", "02", "01", "07", "05", "00", "06", "04", "09", "08", "0A"};
    public static int connectionId = 0;
    public static int filterWindow = 0;
    public boolean connected = false;
    public byte[] currentSerial = new byte[0];
    public String newSerial;

    public GpsController() {
        logTag = "GpsController";
    }

    public void setParameter(int key, String value) {
        if (key == 1) newSerial = value;
    }

    public boolean sendCommand(byte[] frame, boolean wait) {
        return sendFrame(frame, wait);
    }

    // Every command line ends in CR LF.
    public boolean sendFrame(byte[] frame, boolean wait) {
        byte[] line = new byte[frame.length + 2];
        System.arraycopy(frame, 0, line, 0, frame.length);
        line[frame.length] = '\r';
        line[frame.length + 1] = '\n';
        return writeLine(line);
    }

    public boolean writeLine(byte[] line) {
        return write(line);
    }

    public final boolean send(String command) {
        return sendFrame(command.getBytes(StandardCharsets.US_ASCII), false);
    }

    public void setFilterWindow(int samples) {
        send("@FLT," + samples);
    }

    public final void applyFilter(int samples) {
        setFilterWindow(samples);
    }

    // Range, filter, then streaming on.
    public void startReadings() {
        send("@RNG," + RANGE_CODES[DeviceAdapter.getMode()]);
        send("@FLT," + filterWindow);
        send("@RUN,1");
    }

    public void stopReadings() {
        send("@RUN,0");
    }

    public void startGps() {
        send("@GPS,1");
    }

    // Asks for the unit's identity; the meter answers with $UNIT.
    public void queryGpsStatus() {
        send("@UNIT");
    }

    public void initializeState() {
        VoltageParser.mWD_UnansweredCnt = 0;
        send("@ENC,RAW");
    }

    @Override
    public void accept(Result result) {
        if (result instanceof DeviceInfoResult) {
            DeviceInfoResult info = (DeviceInfoResult) result;
            String serial = info.serialAlt != null ? info.serialAlt : info.serial;
            if (serial != null) currentSerial = serial.getBytes(StandardCharsets.US_ASCII);
        } else if (result instanceof VtRangeResult && ((VtRangeResult) result).range >= 0) {
            loadRange(((VtRangeResult) result).range);
        }
    }

    // The confirmed range sets the full scale and the calibration polynomial.
    public static void loadRange(int range) {
        GpsSyncTracker.config.range = range;
        double[] factors = (double[]) CalibrationRecord.getInstance().factorRows.get(range);
        System.arraycopy(factors, 0, VoltageParser.co, 0, VoltageParser.co.length);
    }
}
