// Stand-in for androidx LocaleListPlatformWrapper.
package androidx.core.os;

import android.os.LocaleList;

public class LocaleListPlatformWrapper {
    public final LocaleList list;

    public LocaleListPlatformWrapper(LocaleList list) {
        this.list = list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
