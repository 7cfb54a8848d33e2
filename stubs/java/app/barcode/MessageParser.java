// Stand-in for protobuf's Parser.
package app.barcode;

public class MessageParser {
}
