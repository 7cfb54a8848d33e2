/*
 * Message builder seeded with DefaultRegistry's default instance through the base constructor.
 */
package app.barcode;

public final class DefaultProtoMessage extends MessageBuilderBase {
    public DefaultProtoMessage() {
        super(DefaultRegistry.defaultInstance());
    }
}
