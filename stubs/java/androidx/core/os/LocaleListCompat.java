// Stand-in for androidx LocaleListCompat.
package androidx.core.os;

public class LocaleListCompat {
    public static final LocaleListCompat sEmptyLocaleList = new LocaleListCompat(new LocaleListPlatformWrapper(android.os.LocaleList.getEmptyLocaleList()));
    public final LocaleListPlatformWrapper mImpl;

    public LocaleListCompat(LocaleListPlatformWrapper list) {
        this.mImpl = list;
    }
}
