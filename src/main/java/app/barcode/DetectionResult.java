/*
 * Enumerates detection outcomes, each holding a fixed number from 0 to 3 in value.
 */
package app.barcode;

public enum DetectionResult implements NumberedEnum {
    RESULT_UNKNOWN(0),
    RESULT_SUCCESS(1),
    RESULT_FAIL(2),
    RESULT_SKIPPED(3);
    
    public final int value;

    DetectionResult(int value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        // Includes the identity hash, so output varies between runs, e.g. "number=2
        // name=RESULT_FAIL" for RESULT_FAIL.
        return "<" + DetectionResult.class.getName() + '@' + Integer.toHexString(System.identityHashCode(this)) + " number=" + this.value + " name=" + name() + '>';
    }
}
