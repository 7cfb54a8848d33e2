// Stand-in for protobuf-lite's AbstractMessageLite (memoized size).
package app.barcode;

public abstract class SizedMessage {
    private int memoizedSize = -1;

    public int getMemoizedSize() {
        return memoizedSize;
    }

    public void setMemoizedSize(int size) {
        memoizedSize = size;
    }
}
