package app.device2;

import android.app.Activity;
import android.content.SharedPreferences;

import org.joda.time.LocalDate;

import com.pelsavik.android.mcmlibs.general.MyApplication;

import app.device.LicenseActivity;

/**
 * Version comparison and the stored notice flags: bit 0x1 hides the upcoming-expiry notice, 0x2
 * the expired one, 0x4 the update prompt for the version already reported.
 */
public final class VersionChecker {
    public LicenseActivity host;
    public Activity fallback;
    public String summary;
    public int daysRemaining = -1;

    /**
     * Compares dotted versions: below 0 when b is newer, 0 when equal, above 0 when a is newer, 2
     * when a is newer in its major number, 999 when either does not parse.
     */
    public static int compareVersions(String a, String b) {
        int[] first, second;
        try {
            first = parse(a);
            second = parse(b);
        } catch (RuntimeException e) {
            return 999;
        }
        for (int i = 0; i < Math.max(first.length, second.length); i++) {
            int x = i < first.length ? first[i] : 0;
            int y = i < second.length ? second[i] : 0;
            if (x != y) return x < y ? -1 : (i == 0 ? 2 : 1);
        }
        return 0;
    }

    private static int[] parse(String version) {
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) numbers[i] = Integer.parseInt(parts[i]);
        return numbers;
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("VersionChecker", 0);
    }

    public static int loadStoredMode() {
        return prefs().getInt("StoredMode", 0);
    }

    public static void saveStoredMode(int mode) {
        prefs().edit().putInt("StoredMode", mode).commit();
    }

    public static void setFlag(int bit, boolean on) {
        int mode = loadStoredMode();
        saveStoredMode(on ? mode | bit : mode & ~bit);
    }

    // Keeps the days left and the expiry date they give (ISO yyyy-MM-dd).
    public void refresh(int daysRemaining) {
        this.daysRemaining = daysRemaining;
        summary = LocalDate.now().plusDays(daysRemaining).toString();
    }
}
