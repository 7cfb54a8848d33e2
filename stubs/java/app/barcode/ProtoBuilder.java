// Stand-in for protobuf's generated Builder (R8-merged, payload message).
package app.barcode;

public final class ProtoBuilder {
    public final int kind;

    public ProtoBuilder(int kind, int unused) {
        this.kind = kind;
    }
}
