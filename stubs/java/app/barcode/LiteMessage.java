// Stand-in for protobuf-lite's GeneratedMessageLite: default-instance registry and the dynamic method.
package app.barcode;

import java.util.concurrent.ConcurrentHashMap;

public abstract class LiteMessage extends SizedMessage {
    private static final ConcurrentHashMap<Class<?>, LiteMessage> defaults = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method);

    public static void registerDefaultInstance(Class<?> cls, LiteMessage instance) {
        defaults.put(cls, instance);
    }

    public static LiteMessage defaultInstanceOf(Class<? extends LiteMessage> cls) {
        LiteMessage instance = defaults.get(cls);
        if (instance == null) {
            try {
                Class.forName(cls.getName(), true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            instance = defaults.get(cls);
        }
        // Null if class loading registered none; protobuf instead derives one or throws.
        return instance;
    }
}
