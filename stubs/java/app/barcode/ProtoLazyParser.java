// Stand-in for protobuf's DefaultInstanceBasedParser (payload message).
package app.barcode;

public final class ProtoLazyParser extends ProtoParser {
}
