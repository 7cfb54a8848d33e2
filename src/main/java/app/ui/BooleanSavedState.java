/*
 * Saved view state that carries one boolean. The boolean is written to the Parcel as an int right
 * after the parent state and read back as true only when that int is 1.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.SavedStateCreator;

import androidx.customview.view.AbsSavedState;

public final class BooleanSavedState extends AbsSavedState {
    public boolean enabled;

    public static final Parcelable.Creator<BooleanSavedState> CREATOR = new SavedStateCreator(9);

    public BooleanSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        if (loader == null) {
            BooleanSavedState.class.getClassLoader();
        }
        // Must run after the super constructor has read the parent state, matching the order used
        // in writeToParcel.
        this.enabled = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.superState, flags);
        out.writeInt(this.enabled ? 1 : 0);
    }

    /**
     * Used when saving; enabled starts false until the caller sets it.
     */
    public BooleanSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
