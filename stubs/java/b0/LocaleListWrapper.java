// Stand-in for androidx LocaleListPlatformWrapper.
package b0;

import android.os.LocaleList;

public class LocaleListWrapper {
    public final LocaleList list;

    public LocaleListWrapper(LocaleList list) {
        this.list = list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
