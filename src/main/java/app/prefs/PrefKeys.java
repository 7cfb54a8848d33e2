package app.prefs;

import android.content.SharedPreferences;

import com.pelsavik.android.mcmlibs.general.MyApplication;

/**
 * The app's numbered preferences (pref1201 last Bluetooth meter, pref1202 GPS leap seconds,
 * pref1115 last server version, ...).
 */
public final class PrefKeys {
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("PrefKeys", 0);
    }

    public static String getValue(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    // True the first time a meter serial is seen, so its calibration is fetched fresh once.
    public static boolean forSerial(String serial) {
        String key = "serial_" + serial;
        if (prefs().getBoolean(key, false)) return false;
        prefs().edit().putBoolean(key, true).commit();
        return true;
    }
}
