/*
 * Mutable holder of a message, a code and an enabled flag. It starts with no message, code 0 and
 * enabled.
 */
package app.device;

public final class MenuState
{
    public String message;
    public int code;
    public boolean enabled;

    public MenuState() {
        this.message = null;
        this.code = 0;
        this.enabled = true;
    }
}
