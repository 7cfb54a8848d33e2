/*
 * Accepts a result code only when ResultLookup maps it to a known value.
 */
package app.barcode;

public final class ResultCodeValidator implements ResultChecker {
    public static final ResultCodeValidator INSTANCE = new ResultCodeValidator();

    @Override
    public final boolean isValid(int code) {
        return ResultLookup.forNumber(code) != null;
    }
}
