/*
 * Decodes a device's "$"-prefixed messages into reading, battery, device-info, range, timer and
 * location results, and smooths the on/off voltage levels that the superclass's sync logic
 * produces. createSegment is the entry point. It picks a branch by prefix, reads the text form of
 * most segments and the raw bytes for $V and $BATT. Much of the state is static and shared across
 * calls: $ENC sets fsb64, which changes the byte layout later $V and $BATT messages are decoded
 * with; $VREF sets the reference bounds that $V scaling uses; $UNIT sets battRange through
 * checkFirmwareVersion; and most recognised responses reset mWD_UnansweredCnt. PUBX sentences
 * update the inherited fix, while computeSync and adjustVolts keep per-instance moving-average
 * windows.
 */
package app.gps;

import android.util.Base64;
import android.util.Log;

import androidx.appcompat.widget.ValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.device2.BatteryResult;
import app.device2.DeviceInfoResult;
import app.device2.GpsSyncTracker;
import app.device2.LocationResult;
import app.device2.ReadingResult;
import app.device2.Result;

import app.calibration.CalibrationRecord;
import app.calibration.CalibrationStore;

import app.util.HexDigits;

import app.prefs.PrefKeys;

import app.location.GpsFix;

public class VoltageParser extends GpsSyncTracker {

    /**
     * First byte of "$", the character every recognised prefix in PREFIXES starts with.
     */
    public static final byte DELIMITER_BYTE = "$".getBytes()[0];

    public static final String[] PREFIXES;

    /**
     * Value the ADC and ISS bytes of a $V sample are compared against once enough calls have
     * passed.
     */
    public static byte expectedByte = 1;

    /**
     * Set by a $ENC response when it reports "B64"; parseVoltage and the $BATT branch then
     * Base64-decode their fields at shifted offsets.
     */
    public static boolean fsb64 = false;

    /**
     * Equals 2^24, so dividing a 24-bit raw reading by it gives a fraction in [0, 1).
     */
    public static int scale = 16777216;

    /**
     * Reference bounds replaced by each $VREF response, which also copies them into vrValues.
     */
    public static double vref0 = 2.5d;
    public static double vref1 = -2.5d;

    /**
     * Polynomial coefficients applied to the scaled reading, where co[ix] multiplies scaled to the
     * power ix.
     */
    public static double[] co = new double[6];
    /**
     * parseVoltage reads this array as {upper bound, lower bound} of the reference range; the
     * $VREF branch writes elements 0 and 1 of the same array object.
     */
    public static double[] vrValues = CalibrationRecord.getInstance().extraFactors;
    /**
     * Reset to 0 by each successfully recognised response, so it only grows through code outside
     * this class.
     */
    public static int mWD_UnansweredCnt = 0;
    public static VoltageParser voltageParser = null;

    /**
     * Battery percentage curve: below minPercentVolts the level is 0, above maxPercentVolts it is
     * 100, and in between one of two linear pieces applies, split at threshHigh.
     */
    public static double minPercentVolts = 3.0d;
    public static double threshHigh = 3.4d;
    public static double maxPercentVolts = 4.1d;
    public static double fullPercent = 4.7d;
    public static double slopeLow = -0.17499999999999993d;
    public static double offsetHigh = 4.1d;
    public static double slopeHigh = -0.5714285714285712d;
    public static double offsetLow = 5.685714285714285d;
    /**
     * Volts represented by a full-scale battery byte of 255; checkFirmwareVersion switches it
     * between 5.0 and 6.6.
     */
    public static double battRange = 6.6d;

    public final String TAG = VoltageParser.class.getSimpleName();

    public String mSerialNo = "sn";

    /**
     * Sliding windows of recent on and off levels, with their running sums, used by computeSync
     * and adjustVolts to average at most checkInt values.
     */
    public final ArrayList<Double> onsPast;
    public final ArrayList<Double> offsPast;

    /**
     * Window size: once a window holds more than this many values, the oldest are dropped.
     */
    public int checkInt = 20;
    public double onSum = 0;
    public double offSum = 0;
    /**
     * onTime/offTime values seen at the last averaging step, used to spot when the superclass has
     * produced no new level.
     */
    public long lastOnTime = 0;
    public long lastOffTime = 0;
    /**
     * Starts at -1 so that the first state seen by computeSync or adjustVolts counts as a change
     * and clears the window.
     */
    public int lastState = -1;

    /**
     * Sets the delimiter and source names, then builds separators as the inherited EMPTY entries
     * followed by every prefix in PREFIXES.
     */
    public VoltageParser () {
        delimiter = "$";
        lastStatus = "VoltTab";
        source = "GPS_VoltTab";
        onsPast = new ArrayList<>();
        offsPast = new ArrayList<>();
        String[] all = Arrays.copyOf(EMPTY, EMPTY.length + PREFIXES.length);
        System.arraycopy(PREFIXES, 0, all, EMPTY.length, PREFIXES.length);
        this.separators = all;
    }

    /**
     * Picks the battery full-scale voltage from a dotted firmware version: 6.6 for versions below
     * 2.13.22 and 5.0 otherwise. Examples: "1.9" gives 6.6; "2.13.21r3" strips "r3", reads build
     * 21 and gives 6.6; "2.13.22" and "3.0" keep 5.0.
     */
    public static void checkFirmwareVersion(String version) {
        // Set before parsing, so a version that fails to parse (missing tokens, non-numeric parts)
        // leaves the range at 5.0.
        battRange = 5.0d;
        try {
            String[] token = version.split("\\.");
            int major = Integer.parseInt(token[0]);
            if (major > 2) {
                return;
            }
            if (major < 2) {
                battRange = 6.6d;
                return;
            }
            int minor = Integer.parseInt(token[1]);
            if (minor > 13) {
                return;
            }
            if (minor < 13) {
                battRange = 6.6d;
                return;
            }
            // A build token such as "22r1" is cut at the first "r" so that only the number is
            // parsed.
            if (token[2].contains("r")) {
                token[2] = token[2].substring(0, token[2].indexOf("r"));
            }
            int buildNumber = Integer.parseInt(token[2]);
            if (buildNumber < 22) {
                battRange = 6.6d;
            }
        } catch (Exception e) {
            Log.e("SetBattVoltRange()", "Exception: " + e.getMessage());
        }
        Log.d("SetBattVoltRange()", "BATT_255 = " + VoltageParser.battRange + "v");
    }

    /**
     * Decodes one binary $V sample: a 24-bit raw reading, a 16-bit value passed to parseVoltsTime,
     * and ADC/ISS flag bytes. Returns null for other prefixes, short messages, samples marked as
     * already read, or any decoding error.
     */
    public final ReadingResult parseVoltage(byte[] data) {
        ReadingResult result;
        try {
            byte first = "$V".getBytes()[0];
            byte second = "$V".getBytes()[1];
            if (data.length > 2 && data[0] == first && data[1] == second) {
                // Minimum lengths cover the highest index each layout reads: byte 16 in Base64
                // mode, byte 12 otherwise.
                if ((!fsb64 || data.length >= 17) && (fsb64 || data.length >= 14)) {
                    try {
                        byte[] temperature = new byte[2];
                        byte[] tbytes = new byte[3];
                        byte msb;
                        byte adcByte;
                        byte issByte;
                        if (fsb64) {
                            // Three Base64 characters plus a trailing '=' (ASCII 61) decode to the
                            // two value bytes, and the next four characters decode to the three
                            // reading bytes.
                            temperature = Base64.decode(new byte[]{data[3], data[4], data[5], 61}, 0);
                            tbytes = Base64.decode(new byte[]{data[7], data[8], data[9], data[10]}, 0);
                            msb = (byte) (data[13] & -128);
                            adcByte = data[15];
                            issByte = data[16];
                        } else {
                            System.arraycopy(data, 3, temperature, 0, 2);
                            System.arraycopy(data, 6, tbytes, 0, 3);
                            msb = (byte) (data[9] & -128);
                            adcByte = data[11];
                            issByte = data[12];
                        }
                        // The top bit of the byte just after the reading marks a sample that was
                        // already read; those samples are logged and dropped.
                        if (msb == 0) {
                            int raw = 0;
                            int shift = tbytes.length - 1;
                            // Builds the reading big-endian, e.g. bytes 0x80 0x00 0x00 give raw
                            // 8388608.
                            for (int i = 0; i < tbytes.length; i++) {
                                raw |= (tbytes[i] & 255) << ((shift - i) * 8);
                            }
                            double[] ds = vrValues;
                            double vref = ds[0];
                            double vrefLow = ds[1];
                            // Maps raw onto the reference span: raw 8388608 gives fraction 0.5;
                            // with bounds 2.5 and -2.5 this is 0.5 × 10 + (-2.5) = 2.5, and raw 0
                            // gives -2.5.
                            double scaled = (((double) (raw)) / ((double) scale) * ((vref - vrefLow) * 2.0d)) + vrefLow;
                            double voltage = 0.0d;
                            for (int ix = 0; ix < co.length; ix++) {
                                voltage += Math.pow(scaled, (double) ix) * co[ix];
                            }
                            // Readings beyond 1.1 times the range tolerance become sentinel
                            // values: 1.1E23 above the limit and 1.2E23 below its negative. For
                            // range 0 the tolerance is 0.04, so the limit is ±0.044.
                            if (voltage > getTolerance() * 1.1d) {
                                Log.d("OverTest", "Over Pos");
                                voltage = 1.1E23d;
                            } else if (voltage < getTolerance() * 1.1d * -1.0d) {
                                Log.d("OverTest", "Over Neg");
                                voltage = 1.2E23d;
                            }
                            // Combines the two value bytes big-endian; dividing by 32.7675 maps
                            // the full 0..65535 span onto 0..2000 before it is passed to
                            // parseVoltsTime.
                            int temp_raw = ((temperature[0] & 255) << 8) + (temperature[1] & 255);
                            int tempInt = (int) ((temp_raw) / 32.7675d);
                            this.now = parseVoltsTime(tempInt);
                            boolean adc = false;
                            boolean iss = false;
                            // The flags stay false until callCount passes 30; after that each flag
                            // is true only when its byte equals expectedByte.
                            if (callCount > 30) {
                                adc = adcByte == expectedByte;
                                iss = issByte == expectedByte;
                            }
                            result = buildResult(voltage, adc, iss);
                            // A decoded sample counts as an answer, so the unanswered counter is
                            // cleared.
                            mWD_UnansweredCnt = 0;
                            return result;
                        }
                        Log.w(TAG, "Parsing V sample already read...ignoring");
                        Log.w(TAG, "Output_V message: " + Arrays.toString(data));
                        return null;
                    } catch (Exception e) {
                        Log.e(TAG, "EXCEPTION parsing V values: " + e.getMessage());
                        Log.e(TAG, "Output_V message: " + Arrays.toString(data));
                        return null;
                    }
                }
                Log.e(TAG, "ERROR parsing V incorrect message size= " + data.length);
                Log.e(TAG, "Output_V message: " + Arrays.toString(data));
                return null;
            }
            return null;
        } catch (Exception e2) {
            Log.e(TAG, "EXCEPTION Parse output V: " + e2.getMessage());
            return null;
        }
    }

    /**
     * Gives the full-scale tolerance for the inherited config range index. Range values not listed
     * here, including -1 from an unknown $RANGE character, fall to 5.7.
     */
    public static double getTolerance() {
        switch (GpsSyncTracker.config.range) {
            case 0:
                return 0.04d;
            case 1:
                return 0.4d;
            case 3:
            case 8:
                return 40.0d;
            case 4:
            case 5:
                return 57.0d;
            case 6:
            case 9:
                return 400.0d;
            case 7:
                return 570.0d;
            case 10:
                return 4.0d;
            default:
                return 5.7d;
        }
    }

    /**
     * Reduces a serial such as "ABC-0042" to its numeric suffix "42", then starts a background
     * calibration load when that number or the full string differs from the current values. A
     * suffix that isn't numeric resets mSerialNo to "sn".
     */
    public final void setSerial(String encoded) {
        try {
            String serail = encoded;
            if (encoded != null) {
                serail = String.valueOf(Integer.parseInt(encoded.substring(encoded.lastIndexOf('-') + 1)));
            }
            // With a null argument the first test is already true, so mSerialNo becomes null; the
            // $UNIT branch maps that null back to "sn".
            if (!mSerialNo.equals(serail) || !encoded.equals(CalibrationRecord.getInstance().serialNumber)) {
                mSerialNo = serail;
                CalibrationStore.runInBackground(encoded, PrefKeys.forSerial(encoded));
            }
        } catch (Exception e) {
            mSerialNo = "sn";
        }
        Log.d(TAG, "SetSerial(" + encoded + ") serial = " + mSerialNo);
    }

    /**
     * Handles PUBX time sentences. Token 6 holds leap seconds, and a "D" in it marks the value as
     * not yet valid. A valid value is stored in a shared static and persisted when it changes;
     * then the time tokens 2 and 3 are converted into the fix's GPS time. Any parse error leaves
     * the fix partly updated and is ignored.
     */
    public final void parsePubxTime(String msg) {
        try {
            if (msg.startsWith("$PUBX")) {
                String[] token = msg.split(",");
                boolean recordTime = false;
                if (token[6].contains("D")) {
                    this.fix.leapSecondsValid = false;
                    // The "D" is removed before parsing, e.g. "18D" stores 18 as the default.
                    this.fix.defaultLeapSeconds = Integer.parseInt(token[6].replace("D", ""));
                } else {
                    fix.leapSecondsValid = true;
                    recordTime = true;
                    int leapSec = Integer.parseInt(token[6]);
                    if (leapSec != GpsFix.leapSeconds) {
                        PrefKeys.putString("pref1202", Integer.toString(leapSec));
                        GpsFix.leapSeconds = leapSec;
                    }
                    GpsFix.leapSecondsLoaded = true;
                }
                // The previous update time is kept before the timestamp is refreshed.
                this.fix.previousUpdate = this.fix.lastUpdate;
                this.fix.lastUpdate = new Date();
                GpsFix gpsFix = this.fix;
                // Fall back to the stored leap seconds value when none has been received yet
                if (!GpsFix.leapSecondsLoaded) {
                    // A missing or unparsable stored value keeps the current static, but the flag
                    // is still set, so the stored value is only tried once.
                    try {
                        GpsFix.leapSeconds = Integer.parseInt(PrefKeys.getValue("pref1202"));
                    } catch (Exception e) {
                    }
                    GpsFix.leapSecondsLoaded = true;
                }
                gpsFix.gpsTime = parseGpsTime(token[2], token[3], recordTime, GpsFix.leapSeconds, this.fix.defaultLeapSeconds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the fix from a PUBX position sentence: position tokens 3 to 6, DOPs from tokens 15 and
     * 16, solution from token 8, satellite count from token 18 and UTC from token 2. Each optional
     * field falls back to 0 on its own, so one bad field does not drop the others. Returns null
     * only when the message is not PUBX or the outer parsing fails.
     */
    public final LocationResult parsePubx00(String msg) {
        try {
            if (!msg.startsWith("$PUBX")) {
                return null;
            }
            String[] token = msg.split(",");
            String utc = token[2];
            String lat = token[3];
            String lon = token[4];
            String alt = token[5];
            setPosition(lat, lon, alt, token[6]);
            try {
                this.fix.hdop = Double.parseDouble(token[15]);
            } catch (Exception e) {
                this.fix.hdop = 0.0d;
            }
            try {
                this.fix.vdop = Double.parseDouble(token[16]);
            } catch (Exception e2) {
                this.fix.vdop = 0.0d;
            }
            // pdop is derived as the root-sum-square of the two DOPs, e.g. hdop 3 and vdop 4 give
            // 5.
            this.fix.pdop = Math.sqrt(Math.pow(this.fix.hdop, 2.0d) + Math.pow(this.fix.vdop, 2.0d));
            // Whatever updateFixQuality sets is then overwritten by the solution-code mapping
            // below.
            updateFixQuality();
            try {
                String solution = token[8];
                // "DR" is tested before the "D" prefix so that it gets its own value. G- and
                // D-prefixed codes are then split on whether they contain "2", and any other code
                // gives 0.
                if (solution.equals("DR")) {
                    this.fix.fixQuality = 6;
                } else if (solution.equals("RK")) {
                    this.fix.fixQuality = 16;
                } else if (solution.startsWith("G")) {
                    if (solution.contains("2")) {
                        this.fix.fixQuality = 12;
                    } else {
                        this.fix.fixQuality = 13;
                    }
                } else if (!solution.startsWith("D")) {
                    this.fix.fixQuality = 0;
                } else if (solution.contains("2")) {
                    this.fix.fixQuality = 22;
                } else {
                    this.fix.fixQuality = 23;
                }
            } catch (Exception e3) {
                this.fix.fixQuality = 0;
            }
            try {
                this.fix.satellites = Integer.parseInt(token[18]);
            } catch (Exception e4) {
                this.fix.satellites = 0;
            }
            try {
                this.fix.utc = Double.parseDouble(utc);
            } catch (Exception e5) {
                this.fix.utc = 0.0d;
            }
            LocationResult position = new LocationResult();
            try {
                // If building the Location fails, the result is still returned, with its location
                // left unset.
                position.location = this.fix.toLocation(this.source);
                Log.d(TAG, "ParsePUBX00 MSG=" + this.fix.messageType + " UTC=" + this.fix.utc + " LAT=" + this.fix.latitude + " LNG=" + this.fix.longitude + " QTY=" + this.fix.fixQuality + " SVs=" + this.fix.satellites + " ALT=" + this.fix.altitude + " HDOP=" + this.fix.hdop + " PDOP=" + this.fix.pdop);
                return position;
            } catch (Exception e6) {
                return position;
            }
        } catch (Exception e7) {
            return null;
        }
    }

    @Override
    public final int findEdgeIndex(JSONObject[] list, int start, boolean sign, boolean rfe) {
        boolean dec = (sign && !rfe) || (!sign && rfe);
        int index = start;
        for (int i = start + 1; i < list.length; i++) {
            try {
                double vStart = list[i - 1].getDouble("volts");
                double vEnd = list[i].getDouble("volts");
                if (!(dec && vEnd > vStart) && !(!dec && vEnd < vStart)) {
                    if (vEnd != vStart) {
                        return index;
                    }
                    int next = i + 1;
                    double vEnd2 = list[next].getDouble("volts");
                    if (!(dec && vEnd2 > vEnd) && !(!dec && vEnd2 < vEnd)) {
                        return index;
                    }
                    i = next;
                }
                index = i;
            } catch (Exception e) {
            }
        }
        return index;
    }

    @Override
    public final int computeSync(double volts) throws JSONException {
        double tempTolerance = this.minVolts;
        double tempVoltsOff = this.maxVolts;
        int newState = super.computeSync(volts);
        boolean isDigit;
        boolean stateJustChanged;
        double tolerance;
        if (newState == 1 || newState == 3) {
            try {
                stateJustChanged = false;
                if (newState != lastState) {
                    lastState = newState;
                    stateJustChanged = true;
                }
                tolerance = 0.01d * getTolerance();
                isDigit = !Double.isInfinite(this.minVolts) && !Double.isNaN(this.minVolts);
                // Moving average over the last checkInt samples, restarted on a jump or state change
                if (isDigit) {
                    // An unchanged onTime means no new level was measured, so the kept value is
                    // restored instead of adding a duplicate to the window.
                    if (lastOnTime == this.onTime.getTime()) {
                        this.minVolts = tempTolerance;
                    } else {
                        if (Math.abs(tempTolerance - this.minVolts) > tolerance || stateJustChanged) {
                            onsPast.clear();
                            onSum = 0.0d;
                        }
                        onsPast.add(this.minVolts);
                        onSum += this.minVolts;
                        // After the 21st value the oldest is subtracted and removed, so the sum
                        // always matches the window contents.
                        while (onsPast.size() > checkInt) {
                            onSum -= onsPast.get(0);
                            onsPast.remove(0);
                        }
                        this.minVolts = onSum / (double) onsPast.size();
                        lastOnTime = this.onTime.getTime();
                    }
                }
                // The off level goes through the same steps using its own window, sum and offTime
                // marker.
                isDigit = !Double.isInfinite(this.maxVolts) && !Double.isNaN(this.maxVolts);
                if (isDigit) {
                    if (lastOffTime == this.offTime.getTime()) {
                        this.maxVolts = tempVoltsOff;
                    } else {
                        if (Math.abs(tempVoltsOff - this.maxVolts) > tolerance || stateJustChanged) {
                            offsPast.clear();
                            offSum = 0.0d;
                        }
                        offsPast.add(this.maxVolts);
                        offSum += this.maxVolts;
                        while (offsPast.size() > checkInt) {
                            offSum -= offsPast.get(0);
                            offsPast.remove(0);
                        }
                        this.maxVolts = offSum / (double) offsPast.size();
                        lastOffTime = this.offTime.getTime();
                    }
                }
                Log.d("NewAlgTest", "onsPast.size() = " + onsPast.size() + ", offsPast.size() = " + offsPast.size() + ", voltsOn/voltsOff = " + this.minVolts + "/" + this.maxVolts);
            } catch (Exception e) {
                Log.d("NewAlgTest", "Exception: " + e.getMessage());
            }
        }
        return newState;
    }

    @Override
    public final double adjustVolts(double volts) {
        double tempVoltsOn = this.minVolts;
        double tolerance = 0.01d * getTolerance();
        boolean stateJustChanged = false;
        if (lastState != 0) {
            lastState = 0;
            stateJustChanged = true;
        }
        if (!Double.isInfinite(volts) && !Double.isNaN(volts)) {
            if (Math.abs(tempVoltsOn - volts) > tolerance || stateJustChanged) {
                onsPast.clear();
                onSum = 0.0d;
            }
            onsPast.add(volts);
            onSum += volts;
            while (onsPast.size() > checkInt) {
                onSum -= onsPast.get(0);
                onsPast.remove(0);
            }
            this.minVolts = onSum / (double) onsPast.size();
        }
        return this.minVolts;
    }

    static {
        // Prefixes recognised as message starts; the constructor appends them to the inherited
        // separators.
        PREFIXES = new String[]{"$GPS", "$ADC", "$TIMER", "$UNIT", "$BATT", "$VREF", "$V", "$;3", "$ENC", "$RANGE", "$GPGGA", "$PUBX", "$GPGLL", "$GPGNS", "$PTNL,GGK", "$GPRMC", "$GPVTG", "$GPGSA", "$GPGSV"};
    }

    @Override
    public final Result createSegment(ValuePair msg, String prefix, int iBegin, int iEnd) {
        int raw;
        switch (prefix) {
            case "$ADC":
                String msgADC = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    int result;
                    if (msgADC.startsWith("$ADC")) {
                        result = 1;
                        mWD_UnansweredCnt = 0;
                    } else {
                        result = -1;
                    }
                    Log.d(TAG, "Parse response ADC msg: '" + msgADC + "' result=" + result);
                } catch (Exception e) {
                    Log.e(TAG, "EXCEPTION Parse response ADC: " + e.getMessage());
                }
                return null;
            case "$ENC":
                String msgENC = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    if (!msgENC.startsWith("$ENC")) {
                        return null;
                    }
                    if (msgENC.length() < 8) {
                        Log.e(TAG, "ERROR parsing ENC incorrect message size= " + msgENC.length());
                        Log.e(TAG, "ENC message: " + msgENC);
                        return null;
                    }
                    // Base64 mode follows the three characters at offset 5, and it stays in effect
                    // for all later $V and $BATT messages until the next $ENC.
                    fsb64 = msgENC.startsWith("B64", 5);
                    Log.d(TAG, "Parse response ENC msg: '" + msgENC + "' result=9");
                } catch (Exception e2) {
                    Log.e(TAG, "EXCEPTION Parse response ENC: " + e2.getMessage());
                }
                return null;
            case "$RANGE":
                String msgRng = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    if (!msgRng.startsWith("$RANGE")) {
                        return null;
                    }
                    if (msgRng.length() < 8) {
                        Log.e(TAG, "ERROR parsing RNG incorrect message size= " + msgRng.length());
                        Log.e(TAG, "RNG message: " + msgRng);
                        return null;
                    }
                    // The character at index 7 is mapped through a fixed table covering '0' to '9'
                    // and 'A'; any other character gives -1.
                    raw = (byte) msgRng.charAt(7);
                    int charIndex = switch (raw) {
                        case 48 -> 5;
                        case 49 -> 2;
                        case 50 -> 1;
                        case 51 -> 0;
                        case 52 -> 7;
                        case 53 -> 4;
                        case 54 -> 6;
                        case 55 -> 3;
                        case 56 -> 9;
                        case 57 -> 8;
                        case 65 -> 10;
                        default -> -1;
                    };
                    VtRangeResult vtRetVal = new VtRangeResult();
                    vtRetVal.range = charIndex;
                    Log.d(TAG, "Parse response RNG msg: '" + msgRng + "' result=" + vtRetVal);
                    return vtRetVal;
                } catch (Exception e3) {
                    Log.e(TAG, "EXCEPTION Parse response RNG: " + e3.getMessage());
                }
                return null;
            case "$;3":
                String strWD = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    if (strWD.startsWith("$;3")) {
                        Log.d(TAG, "Parse response WD msg: '" + strWD + "' mWD_UnansweredCnt= '" + mWD_UnansweredCnt + "' result=8");
                        mWD_UnansweredCnt = 0;
                    }
                } catch (Exception e4) {
                    Log.e(TAG, "EXCEPTION Parse response WD: " + e4.getMessage());
                }
                return null;
            case "$GPS":
                String msgGPS = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    int gpsResult;
                    if (msgGPS.startsWith("$GPS")) {
                        gpsResult = 0;
                        mWD_UnansweredCnt = 0;
                    } else {
                        gpsResult = -1;
                    }
                    Log.d(TAG, "Parse response GPS msg: '" + msgGPS + "' result=" + gpsResult);
                } catch (Exception e5) {
                    Log.e(TAG, "EXCEPTION Parse response GPS: " + e5.getMessage());
                }
                return null;
            case "$BATT":
                StringBuilder hexMessage;
                // The battery branch works on the raw bytes and returns a result only when the
                // first five bytes match "$BATT" and decoding succeeds. The bytes are logged as
                // hex in either case.
                byte[] msgBATT = (byte[]) msg.second;
                BatteryResult result = null;
                try {
                    byte[] msgBATTbts = "$BATT".getBytes();
                    if (msgBATT.length > msgBATTbts.length && msgBATT[0] == msgBATTbts[0] && msgBATT[1] == msgBATTbts[1] && msgBATT[2] == msgBATTbts[2] && msgBATT[3] == msgBATTbts[3] && msgBATT[4] == msgBATTbts[4]) {
                        try {
                            int int_ad_chan = !fsb64 ? msgBATT[6] : Base64.decode(new byte[]{msgBATT[6], msgBATT[7]}, 0)[0];
                            BatteryResult batteryResult = new BatteryResult();
                            // Scales the unsigned byte to volts, e.g. 140 with battRange 6.6 gives
                            // 140 × 6.6 / 255 ≈ 3.62 V.
                            double volt_dc = (double) (int_ad_chan & 255) / (255.0d / battRange);
                            // Piecewise linear mapping of battery voltage to charge percentage
                            if (volt_dc < minPercentVolts) {
                                batteryResult.level = 0;
                            } else if (volt_dc > maxPercentVolts) {
                                batteryResult.level = 100;
                            } else {
                                // Example: 3.62 V is above threshHigh, so (3.62 - 4.1) / -0.175 ≈
                                // 2.72, and (4.7 - 2.72) / 4.7 × 100 gives level 42. The two
                                // pieces meet at 3.4 V (about 14%), and 4.1 V maps to 100.
                                batteryResult.level = (int) ((fullPercent - (volt_dc > threshHigh ? (volt_dc - offsetHigh) / slopeLow : (volt_dc - offsetLow) / slopeHigh)) / fullPercent * 100.0d);
                            }
                            mWD_UnansweredCnt = 0;
                            result = batteryResult;
                        } catch (Exception e6) {
                            Log.e(TAG, "EXCEPTION parsing BATT values: " + e6.getMessage());
                        }
                    }
                    try {
                        byte[] bArr = msgBATT;
                        hexMessage = new StringBuilder(bArr.length + bArr.length);
                        for (int j = 0; j < bArr.length; j++) {
                            hexMessage.append(HexDigits.hexDigits[(bArr[j] & 240) >>> 4]);
                            hexMessage.append(HexDigits.hexDigits[bArr[j] & 15]);
                        }
                        String msgBATThex = hexMessage.toString();
                        Log.d(TAG, "Parse response BATT msg: '" + msgBATThex + "' result=" + result);
                        return result;
                    } catch (Exception e7) {
                        Log.e(TAG, "EXCEPTION Parse response BATT REQ: " + e7.getMessage());
                        return result;
                    }
                } catch (Exception e8) {
                    Log.e(TAG, "EXCEPTION Parse response BATT REQ: " + e8.getMessage());
                }
                // Reached only when the outer battery try fails; it falls through to the final
                // return of null.
                break;
            case "$GPGGA":
                String strGGA = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    if (!strGGA.startsWith("$GPGGA")) {
                        return null;
                    }
                    this.fix.messageType = 1;
                    // A sentence with fewer than 9 fields is dropped. Altitude comes from field 9
                    // and falls back to 0 when that field is missing or unparsable.
                    String[] strVals = stripLeadingComma(strGGA).split(",");
                    if (strVals.length < 9) {
                        return null;
                    }
                    setPosition(strVals[2], strVals[3], strVals[4], strVals[5]);
                    try {
                        this.fix.altitude = Double.parseDouble(strVals[9]);
                    } catch (Exception ex) {
                        this.fix.altitude = 0.0d;
                    }
                    Log.d(TAG, "ParseGGA_NMEA MSG=" + this.fix.messageType + " LAT=" + this.fix.latitude + " LNG=" + this.fix.longitude + " ALT=" + this.fix.altitude);
                } catch (Exception ex2) {
                    Log.e(TAG, "EXCEPTION Parse GGA NMEA: " + ex2.getMessage());
                }
                return null;
            case "$GPGLL":
            case "$GPGNS":
            case "$GPRMC":
            case "$GPVTG":
            case "$PTNL,GGK":
            case "$GPGSA":
            case "$GPGSV":
                return new VtStatusResult();
            case "$PUBX":
                String msgPUBX = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    if (!msgPUBX.startsWith("$PUBX")) {
                        return null;
                    }
                    // The two characters after the first comma select the sentence type: "04"
                    // updates time only and returns null, while "00" yields a location result; any
                    // other code returns null.
                    int sPos = msgPUBX.indexOf(",") + 1;
                    String code = msgPUBX.substring(sPos, sPos + 2);
                    if (code.equals("04")) {
                        parsePubxTime(msgPUBX);
                        return null;
                    } else if (code.equals("00")) {
                        return parsePubx00(msgPUBX);
                    }
                } catch (Exception ex3) {
                }
                return null;
            case "$TIMER":
                VtTimerResult timerResult = null;
                String msgTIMER = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    if (msgTIMER.startsWith("$TIMER")) {
                        VtTimerResult vtTimerResult = new VtTimerResult();
                        timerResult = vtTimerResult;
                        // The second whitespace-separated word picks the command: OFF, SET and ON
                        // map to 1, 2 and 3. Any other word leaves cmd at its default, though the
                        // result is still returned.
                        String state = msgTIMER.split("\\s")[1];
                        if (state.startsWith("OFF")) {
                            vtTimerResult.cmd = 1;
                        } else if (state.startsWith("SET")) {
                            vtTimerResult.cmd = 2;
                        } else if (state.startsWith("ON")) {
                            vtTimerResult.cmd = 3;
                        }
                        mWD_UnansweredCnt = 0;
                    }
                    Log.d(TAG, "Parse response TIMER msg: '" + msgTIMER + "' result=" + timerResult);
                } catch (Exception e9) {
                    Log.e(TAG, "EXCEPTION Parse response TIMER: " + e9.getMessage());
                }
                return timerResult;
            case "$UNIT":
                DeviceInfoResult unitResult = null;
                String strU = ((String) msg.first).substring(iBegin, iEnd);
                try {
                    if (strU.startsWith("$UNIT")) {
                        String[] strUVals = stripLeadingComma(strU).split(",");
                        if (strUVals.length > 5) {
                            unitResult = new DeviceInfoResult(this.lastStatus);
                            try {
                                String serial = strUVals[2];
                                // setSerial runs before the fields are filled so that the
                                // normalised serial is available. checkFirmwareVersion then
                                // updates battRange, which later $BATT messages use.
                                setSerial(serial);
                                unitResult.serial = this.mSerialNo == null ? "sn" : this.mSerialNo;
                                unitResult.serialAlt = serial;
                                unitResult.firmware = strUVals[3] == null ? "fn" : strUVals[3];
                                checkFirmwareVersion(unitResult.firmware);
                                unitResult.addField("Name", strUVals[1]);
                                unitResult.addField("Board", strUVals[4]);
                                unitResult.addField("GPS", strUVals[5]);
                                mWD_UnansweredCnt = 0;
                            } catch (Exception e10) {
                                Log.e(TAG, "EXCEPTION parsing DEVICE values: " + e10.getMessage());
                            }
                        }
                    }
                    Log.d(TAG, "Parse response DEVICE msg: '" + strU + "' result=" + unitResult);
                    return unitResult;
                } catch (Exception e11) {
                    Log.e(TAG, "EXCEPTION Parse response UNIT REQ: " + e11.getMessage());
                }
                return unitResult;
            case "$VREF":
                String strVF = ((String) msg.first).substring(iBegin, iEnd);
                Log.d("UsbTest", TAG + ": ParseResponse_VREF start");
                try {
                    if (!strVF.startsWith("$VREF")) {
                        return null;
                    }
                    // At least three fields are needed; fields 1 and 2 become the new reference
                    // bounds, which the $V scaling uses from then on.
                    String[] vrefVals = stripLeadingComma(strVF).split(",");
                    if (vrefVals.length <= 2) {
                        Log.d("UsbTest", TAG + ": ParseResponse_VREF not enough tokens message=" + stripLeadingComma(strVF) + ", tokens.lenght=" + vrefVals.length);
                        return null;
                    }
                    try {
                        vref0 = Double.parseDouble(vrefVals[1]);
                        vref1 = Double.parseDouble(vrefVals[2]);
                        vrValues[0] = vref0;
                        vrValues[1] = vref1;
                        Log.d("UsbTest", TAG + ": ParseResponse_VREF a0=" + vref0 + ", a1=" + vref1);
                        mWD_UnansweredCnt = 0;
                    } catch (Exception e12) {
                        Log.e(TAG, "EXCEPTION parsing VREF values: " + vrefVals[1] + ", " + vrefVals[2]);
                    }
                    return null;
                } catch (Exception e13) {
                    Log.e(TAG, "EXCEPTION Parse response VREF: " + e13.getMessage());
                }
                return null;
            case "$V":
                return parseVoltage((byte[])msg.second);
        }
        return null;
    }
}
