// Stand-in for protobuf-lite's GeneratedMessageLite as the payload message sees it.
package app.barcode;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ProtoBase {
    private static final ConcurrentHashMap<Class<?>, ProtoBase> defaults = new ConcurrentHashMap<>();

    public abstract Object dispatch(int method);

    public static void registerDefaultInstance(Class<?> cls, ProtoBase instance) {
        defaults.put(cls, instance);
    }
}
