// Stand-in for protobuf's DefaultInstanceBasedParser.
package app.barcode;

public final class DefaultMessageParser extends MessageParser {
}
