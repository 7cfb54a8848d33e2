// Stand-in for a generated protobuf sub-message.
package app.barcode;

public final class ProtoConfig {
}
