// Stand-in for Play services' R8-merged SafeParcelable creators.
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Skips SafeParcelReader's checks of the object header id and of reading past end, both of
        // which throw there.
        int end = parcel.dataPosition() + readSize(parcel, parcel.readInt());
        int format = 0, width = 0, height = 0, level = 0;
        long timestamp = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int size = readSize(parcel, header);
            int start = parcel.dataPosition();
            switch (header & 0xffff) {
                case 2: format = parcel.readInt(); break;
                case 3: width = parcel.readInt(); break;
                case 4: height = parcel.readInt(); break;
                case 5: timestamp = parcel.readLong(); break;
                case 6: level = parcel.readInt(); break;
                default: break;
            }
            parcel.setDataPosition(start + size);
        }
        return new DetectorParams(format, width, height, timestamp, level);
    }

    private static int readSize(Parcel parcel, int header) {
        return (header & 0xffff0000) != 0xffff0000 ? (header >> 16) & 0xffff : parcel.readInt();
    }

    @Override
    public Object[] newArray(int size) {
        return new DetectorParams[size];
    }
}
