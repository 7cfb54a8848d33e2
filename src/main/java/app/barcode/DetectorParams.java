package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.CalibrationColumns;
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
        int headerPosition = CalibrationColumns.beginObjectHeader(parcel, 20293);
        CalibrationColumns.writeInt(parcel, 2, this.format);
        CalibrationColumns.writeInt(parcel, 3, this.width);
        CalibrationColumns.writeInt(parcel, 4, this.height);
        CalibrationColumns.writeLong(parcel, 5, this.timestamp);
        CalibrationColumns.writeInt(parcel, 6, this.level);
        CalibrationColumns.finishObjectHeader(parcel, headerPosition);
    }
}
