// Stand-in for androidx AbsSavedState (the same class as BaseSavedState).
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableState extends BaseSavedState {
    public ParcelableState(Parcelable superState) {
        super(superState);
    }

    public ParcelableState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
    }
}
