/*
 * Supplies message info for LiteMessage subclasses by calling dynamicMethod(3) on the class's
 * registered default instance. Any other class is rejected with IllegalArgumentException. A
 * failure during the lookup, or a result that is not a MessageInfo, is wrapped in a
 * RuntimeException that names the class.
 */
package app.barcode;

public final class ProtoMessageInfoFactory implements MessageInfoFactory {
    public static final ProtoMessageInfoFactory INSTANCE = new ProtoMessageInfoFactory();

    @Override
    public final boolean isSupported(Class<?> cls) {
        return LiteMessage.class.isAssignableFrom(cls);
    }

    @Override
    public final MessageInfo getMessageInfo(Class<?> cls) {
        if (!LiteMessage.class.isAssignableFrom(cls)) {
            String name = String.valueOf(cls.getName());
            String prefix = "Unsupported message type: ";
            // Example: a class named Foo gives "Unsupported message type: Foo".
            String message = name.length() != 0 ? prefix.concat(name) : new String(prefix);

            throw new IllegalArgumentException(message);
        } else {
            try {
                // The cast below is inside the try, so a ClassCastException is also caught and
                // wrapped.
                Object e = LiteMessage.defaultInstanceOf(cls.asSubclass(LiteMessage.class)).dynamicMethod(3);
                return (MessageInfo)e;
            } catch (Exception e) {
                String name = String.valueOf(cls.getName());
                String prefix = "Unable to get message info for ";
                String message = name.length() != 0 ? prefix.concat(name) : new String(prefix);

                throw new RuntimeException(message, e);
            }
        }
    }
}
