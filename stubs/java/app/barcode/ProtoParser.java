// Stand-in for protobuf's Parser (payload message).
package app.barcode;

public class ProtoParser {
}
