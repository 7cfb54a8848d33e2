/*
 * Holds five numeric detector parameters and writes them as a safe-parcel object under field ids 2
 * through 6.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import safeparcel.SafeParcelableBase;

public final class DetectorParams extends SafeParcelableBase {
    public static final Parcelable.Creator<DetectorParams> CREATOR = new ParcelCreator(1);
    public int format;
    public int width;
    public int height;
    public long timestamp;
    public int level;

    public DetectorParams(int format, int width, int height, long timestamp, int level) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.level = level;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Opens a header whose size finishObjectHeader later fills in at headerPosition, so every
        // field write must sit between these two calls.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Field ids must stay stable because safe-parcel readers match fields by id, not by
        // position.
        SafeParcelWriter.writeInt(parcel, 2, this.format);
        SafeParcelWriter.writeInt(parcel, 3, this.width);
        SafeParcelWriter.writeInt(parcel, 4, this.height);
        SafeParcelWriter.writeLong(parcel, 5, this.timestamp);
        SafeParcelWriter.writeInt(parcel, 6, this.level);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
