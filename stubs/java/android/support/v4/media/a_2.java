// Stand-in for R8-merged Parcelable creators (kind 9: ResultReceiver).
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ResultReceiver;

public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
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
