// Stand-in for protobuf's GeneratedMessageLite.Builder.
package app.barcode;

public class MessageBuilderBase {
    public final Object defaultInstance;

    /**
     * Only keeps the default; protobuf's Builder also makes a mutable instance to build into.
     */
    public MessageBuilderBase(Object defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
