/*
 * Defines a lite message whose operations are all reached through dynamicMethod by a 1-based
 * operation index. A single default instance is created when the class loads and is registered
 * with LiteMessage. The parser is built on first request and cached in a static field.
 * ProtoMessageInfoFactory calls dynamicMethod on the registered default instance.
 */
package app.barcode;

public final class ProtoMessage extends LiteMessage {
    private static volatile MessageParser schema;
    /**
     * Must be initialized before the static block below runs, since static initializers execute in
     * textual order and that block registers this instance.
     */
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int bitField0;
    private boolean primaryFlag;
    private int intValue;
    private long firstLong;
    private long secondLong;
    private long thirdLong;
    private boolean secondaryFlag;
    /**
     * Text fields start as empty strings rather than null.
     */
    private String primaryText = "";
    private String secondaryText = "";

    static {
        // Registers the default instance for reflective lookup.
        LiteMessage.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // The index is remapped through MethodSwitchMap first; i of 0 reads index -1 and throws
        // ArrayIndexOutOfBoundsException.
        switch (MethodSwitchMap.values[i - 1]) {
            case 1:
                return new ProtoMessage();
            case 2:
                return new MessageBuilder(3, 0);
            case 3: {
                Object[] objArr = {"", "", "", "", ValueVerifier.INSTANCE, "", "", "", "", ""};
                return new SchemaInfo(DEFAULT_INSTANCE, "", objArr);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // Lazily created parser, double-checked locking.
                MessageParser parser = schema;
                if (parser == null) {
                    synchronized (ProtoMessage.class) {
                        // Re-reading under the lock lets a parser stored by another thread while
                        // this one waited be reused instead of replaced. The volatile field makes
                        // that store visible.
                        parser = schema;
                        if (parser == null) {
                            parser = new DefaultMessageParser();
                            schema = parser;
                        }
                    }
                }
                return parser;
            }
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
