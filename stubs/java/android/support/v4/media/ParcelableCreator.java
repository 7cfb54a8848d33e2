// Stand-in for R8-merged Parcelable creators (kind 9: ResultReceiver).
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ResultReceiver;

public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ResultReceiver(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ResultReceiver[size];
    }
}
