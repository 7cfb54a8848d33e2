// Stand-in for the verifier's enum lookup (forNumber).
package app.barcode;

public final class ResultLookup {
    public static DetectionResult forNumber(int number) {
        for (DetectionResult result : DetectionResult.values()) {
            if (result.value == number) return result;
        }
        return null;
    }
}
