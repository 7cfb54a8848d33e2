/*
 * Contract for checking whether a class is handled and for supplying its message info.
 */
package app.barcode;

public interface MessageInfoFactory {
    boolean isSupported(Class<?> cls);

    MessageInfo getMessageInfo(Class<?> cls);
}
