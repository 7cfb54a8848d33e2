/*
 * Carries five view flags and values across state saving in a Parcel, on top of the superclass
 * state. writeToParcel and the Parcel constructor must keep the same order after the super state
 * (checked, expanded, scrollPosition, scrollFraction, visible), or every later read is misaligned.
 */
package app.behavior;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.SavedStateCreator;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {

    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(7);

    public boolean checked;
    public boolean expanded;
    public int scrollPosition;
    public float scrollFraction;
    public boolean visible;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
        // Booleans take one byte each, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        parcel.writeByte((byte) (checked ? 1 : 0));
        parcel.writeByte((byte) (expanded ? 1 : 0));
        parcel.writeInt(this.scrollPosition);
        parcel.writeFloat(this.scrollFraction);
        parcel.writeByte((byte) (visible ? 1 : 0));
    }

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        checked = parcel.readByte() != 0;
        expanded = parcel.readByte() != 0;
        scrollPosition = parcel.readInt();
        scrollFraction = parcel.readFloat();
        visible = parcel.readByte() != 0;
    }
}
