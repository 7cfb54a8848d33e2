// Stand-in for protobuf's Internal.EnumLite.
package app.barcode;

public interface NumberedEnum {
}
