package app.device2;

import java.util.Locale;

/**
 * The meter settings: range index (precision) and confirmed range code, reading style (mode), the
 * on/off cycle (threshold on, delay off, timeOffset) and the style-5 window (interval).
 */
public final class MeterConfig {
    public static final String[] readModeLabelsFull = {"Single", "On/Off", "Max/Min"};
    public static final String[] readModeLabelsShort = {"Single", "On/Off", "Max/Min"};
    public static final String[] resistanceRanges = {
        "40 mVDC", "400 mVDC", "4 VDC", "40 VDC", "57 VDC", "57 VDC", "400 VDC", "570 VDC", "40 VAC", "400 VAC"
    };
    public static final String[] resistanceRangesExtended = {
        "40 mVDC", "400 mVDC", "5.7 VDC", "40 VDC", "57 VDC", "57 VDC", "400 VDC", "570 VDC", "40 VAC", "400 VAC", "4 VAC"
    };
    private static final double[] fullScale = {0.04, 0.4, 5.7, 40, 57, 57, 400, 570, 40, 400, 4};

    public int precision = 2;
    public int range = 2;
    public int mode;
    public int interval = 1000;
    public int threshold = 700;
    public int delay = 300;
    public long timeOffset;
    public int value;

    public static double rangeValue(int rangeIndex) {
        return fullScale[rangeIndex];
    }

    // Over-range readings come as 1.1E23 (OVER) and 1.2E23 (-OVER).
    public static String formatReading(double volts, int rangeIndex) {
        if (volts == 1.1E23) return "OVER";
        if (volts == 1.2E23) return "-OVER";
        double scale = rangeIndex < 2 ? 1000 : 1;
        return String.format(Locale.US, "%.3f", volts * scale);
    }
}
