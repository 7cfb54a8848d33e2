/*
 * Groups one list row's position and label with the row's title, icon, radio button and check box
 * views; it has no behaviour of its own.
 */
package app.device;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public final class ItemViewHolder {
    public int position;
    public String label;
    public TextView title;
    public ImageView icon;
    public RadioButton radioButton;
    public CheckBox checkBox;
}
