// Stand-in for Material's TabLayout: each child view is a tab; a tap selects it and tells the listeners (L).
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    public final ArrayList<OnTabSelectedListener> L = new ArrayList<>();
    public final ArrayList<Tab> tabs = new ArrayList<>();
    public Tab selected;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        public final View view;
        public final int position;

        Tab(View view, int position) {
            this.view = view;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child view becomes a tab at its index, and the first is highlighted without
        // calling listeners.
        for (int i = 0; i < getChildCount(); i++) {
            Tab tab = new Tab(getChildAt(i), i);
            tabs.add(tab);
            tab.view.setOnClickListener(v -> tab.select());
        }
        if (!tabs.isEmpty()) mark(tabs.get(0));
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void selectTab(Tab tab) {
        Tab previous = selected;
        if (previous == tab) {
            for (OnTabSelectedListener listener : new ArrayList<>(L)) listener.onTabReselected(tab);
            return;
        }
        mark(tab);
        // Each listener gets unselected then selected in turn, in list order, while Material
        // notifies all listeners of one event before the next, newest first.
        for (OnTabSelectedListener listener : new ArrayList<>(L)) {
            if (previous != null) listener.onTabUnselected(previous);
            listener.onTabSelected(tab);
        }
    }

    private void mark(Tab tab) {
        selected = tab;
        for (Tab each : tabs) each.view.setBackgroundColor(each == tab ? 0xFF90CAF9 : 0x00000000);
    }
}
