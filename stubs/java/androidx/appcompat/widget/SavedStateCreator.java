// Stand-in for R8-merged SavedState creators.
package androidx.appcompat.widget;

import android.os.Parcel;
import android.os.Parcelable;

import app.behavior.SavedState;
import app.ui.BooleanSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        // Kind 7 builds SavedState, and any other kind builds BooleanSavedState.
        return kind == 7 ? new SavedState(parcel, loader) : new BooleanSavedState(parcel, loader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 7 ? new SavedState[size] : new BooleanSavedState[size];
    }
}
