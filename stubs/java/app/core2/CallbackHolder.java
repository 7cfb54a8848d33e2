// Stand-in for a font-callback holder.
package app.core2;

public class CallbackHolder {
    public Object callback;
}
