// Stand-in for Material's R.styleable.MaterialRadioButton (R8-renamed holder).
package common;

public final class NetworkUtils {
    public static final int[] MATERIAL_RADIO_BUTTON = {android.R.attr.buttonTint};
}
