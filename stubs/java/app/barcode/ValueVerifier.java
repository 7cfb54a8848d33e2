// Stand-in for a generated protobuf EnumVerifier.
package app.barcode;

public final class ValueVerifier {
    public static final ResultCodeValidator INSTANCE = ResultCodeValidator.INSTANCE;
}
