/*
 * Holds one menu row for a RecyclerView list. The separator, icon and label views are looked up
 * once when the holder is built, so binding a row does not search the view tree again.
 */
package app.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavik.android.vmlite.R;

import androidx.recyclerview.widget.RecyclerView;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder
{
    public final ItemAdapter adapter;
    public View itemView;
    public View separatorView;
    public ImageView iconView;
    public TextView labelView;

    public MenuItemViewHolder(final ItemAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        // Each lookup returns null if the row layout lacks that id.
        this.separatorView = itemView.findViewById(R.id.itemSeparator);
        this.iconView = (ImageView)itemView.findViewById(R.id.imageMenu1);
        this.labelView = (TextView)itemView.findViewById(R.id.textMenu1);
    }
}
