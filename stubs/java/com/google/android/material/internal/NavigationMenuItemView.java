// Stand-in for Material's NavigationMenuItemView.
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NavigationMenuItemView extends FrameLayout {
    public boolean x_3;

    public NavigationMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
