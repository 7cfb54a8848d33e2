/*
 * Holds a protobuf-lite message type whose single shared default instance is created and
 * registered when the class loads. Generated-message support reaches it through dispatch, which
 * maps a method id to a new instance, a builder, a message-info descriptor, the default instance
 * or a lazily created shared parser.
 */
package app.barcode;

public final class ProtoPayload extends ProtoBase {
    private static final ProtoPayload DEFAULT_INSTANCE;
    /**
     * Volatile, so the double-checked creation in dispatch publishes a fully built parser to other
     * threads.
     */
    private static volatile ProtoParser PARSER;
    private int bitField0_;
    private ProtoSubmessage payload_;
    private int version_;
    private ProtoConfig config_;
    private ProtoList items_;

    public static ProtoPayload getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int methodId) {
        // The id is one-based: methodId - 1 indexes the dispatch table, and a table value outside
        // 1 to 7 throws.
        switch (MethodTable.dispatchIds[methodId - 1]) {
            case 1:
                return new ProtoPayload();
            case 2:
                return new ProtoBuilder(9, 0);
            case 3:
                Object[] fields = {
                    "",
                    "",
                    "",
                    "",
                    ""
                };
                ProtoMessageInfo info = new ProtoMessageInfo(DEFAULT_INSTANCE, "", fields);
                return info;
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                ProtoParser parser = PARSER;
                if (parser == null) {
                    // Checked a second time under the class lock, so concurrent first calls still
                    // create only one parser.
                    synchronized (ProtoPayload.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoLazyParser();
                            PARSER = parser;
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

    static {
        // The static block registers the default instance at class load, before any dispatch call
        // can return it.
        ProtoPayload instance = new ProtoPayload();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(ProtoPayload.class, instance);
    }
}
