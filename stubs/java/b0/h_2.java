// Stand-in for androidx LocaleListCompat.
package b0;

public class h_2 {
    public static final h_2 b = new h_2(new LocaleListWrapper(android.os.LocaleList.getEmptyLocaleList()));
    public final LocaleListWrapper a;

    public h_2(LocaleListWrapper list) {
        this.a = list;
    }
}
