package app.menu;

import android.view.View;

import app.device.MenuItemViewHolder;

/**
 * Click handler, kind 3: a tap on a menu row's icon counts as a tap on its row.
 */
public final class MenuClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MenuClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        ((MenuItemViewHolder) target).itemView.performClick();
    }
}
