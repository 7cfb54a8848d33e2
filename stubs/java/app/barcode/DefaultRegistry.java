// Stand-in for the owning message's getDefaultInstance.
package app.barcode;

public final class DefaultRegistry {
    public static Object defaultInstance() {
        return ProtoPayload.getDefaultInstance();
    }
}
