// Stand-in for protobuf's MessageInfo.
package app.barcode;

public interface MessageInfo {
}
