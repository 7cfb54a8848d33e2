// Stand-in for AppCompatDelegate.Api24Impl.localeListForLanguageTags.
package app.core2;

import android.os.LocaleList;

public final class LanguageTags {
    public static LocaleList forTag(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
