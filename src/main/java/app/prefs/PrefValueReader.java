/*
 * Reads one SharedPreferences value as a Callable, so the read can run on whatever executor calls
 * it. The type code picks the getter: 0 is boolean, 1 is int, 2 is long, and any other code is
 * String.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PrefValueReader implements Callable {
    public final int type;
    public final String key;
    public final Object defaultValue;
    public final SharedPreferences preferences;

    public PrefValueReader(SharedPreferences preferences, String key, Object defaultValue, int type) {
        this.type = type;
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        // defaultValue must be the wrapper matching the type code, or the cast throws
        // ClassCastException; for example, type 1 needs an Integer.
        switch (this.type) {
            case 0:
                return Boolean.valueOf(this.preferences.getBoolean(this.key, ((Boolean) this.defaultValue).booleanValue()));
            case 1:
                return Integer.valueOf(this.preferences.getInt(this.key, ((Integer) this.defaultValue).intValue()));
            case 2:
                return Long.valueOf(this.preferences.getLong(this.key, ((Long) this.defaultValue).longValue()));
            default:
                return this.preferences.getString(this.key, (String) this.defaultValue);
        }
    }
}
