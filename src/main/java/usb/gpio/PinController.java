package usb.gpio;

import com.bramelio.LovUtil;
import com.weldazo.MmiUtil;

/**
 * Switches the tablet's power to the meter port (2 on, 1 off) through the vendor service the
 * tablet has.
 */
public final class PinController {
    public static final PinController instance = new PinController();
    public static final String POWER_NODE = "/sys/class/gpio/usb_port_power/value";

    public void setPins(int state) {
        String value = state == 2 ? "1" : "0";
        try {
            LovUtil.getInstance().write(POWER_NODE, value);
        } catch (RuntimeException e) {
            MmiUtil.getInstance().write(POWER_NODE, value);
        }
    }
}
