// Stand-in for protobuf's ProtobufList.
package app.barcode;

public final class ProtoList {
}
