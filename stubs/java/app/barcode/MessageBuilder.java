// Stand-in for protobuf's generated Builder (R8-merged).
package app.barcode;

public final class MessageBuilder {
    public final int kind;

    public MessageBuilder(int kind, int unused) {
        this.kind = kind;
    }
}
