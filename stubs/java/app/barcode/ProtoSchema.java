// Stand-in for protobuf's Schema.
package app.barcode;

public interface ProtoSchema {
    int getSerializedSize(Object message);

    void writeTo(Object message, MultiHandler writer);
}
