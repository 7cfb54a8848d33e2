/*
 * Keeps MainActivity's tab bar in step with a ViewPager2: when a page is selected, the tab at the
 * same position is selected.
 */
package androidx.viewpager2.adapter;

import androidx.viewpager2.widget.ViewPager2;

import com.pelsavik.android.vmlite.MainActivity;

/**
 * Page callback, kind 2: the tab follows the page shown.
 */
public final class TabFollowingCallback extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object target;

    public TabFollowingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageSelected(int position) {
        MainActivity activity = (MainActivity) target;
        // The position check avoids reselecting the current tab. getTabAt returns null for a
        // position without a tab, so select would then throw.
        if (activity.tabLayout.getSelectedTabPosition() != position) activity.tabLayout.getTabAt(position).select();
    }
}
