// Stand-in for AppCompatDelegate.Api33Impl.
package app.core2;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class LocaleManagerApi {
    public static LocaleList getLocales(Object manager) {
        return ((LocaleManager) manager).getApplicationLocales();
    }

    public static void setLocales(Object manager, LocaleList locales) {
        ((LocaleManager) manager).setApplicationLocales(locales);
    }
}
