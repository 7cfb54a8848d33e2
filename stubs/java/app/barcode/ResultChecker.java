// Stand-in for protobuf's Internal.EnumVerifier.
package app.barcode;

public interface ResultChecker {
    boolean isValid(int number);
}
