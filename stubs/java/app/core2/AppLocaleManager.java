// Stand-in for AppCompatDelegate's static locale state.
package app.core2;

import java.util.ArrayList;

public abstract class AppLocaleManager {
    public static LocaleServiceKey serviceKey = new LocaleServiceKey();
    public static final ArrayList contexts = new ArrayList();
    public static androidx.core.os.LocaleListCompat storedLocales;
    public static boolean migrated;
}
