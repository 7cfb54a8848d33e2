// Stand-in for androidx FragmentStateAdapter: each page is a frame holding its fragment's view.
package androidx.viewpager2.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n0_2;
import androidx.lifecycle.u;
import androidx.recyclerview.widget.RecyclerView;

import v0.g0_2;
import v0.g1;

public abstract class d extends g0_2 {
    public final n0_2 fragmentManager;
    public final u lifecycle;

    public d(n0_2 fragmentManager, u lifecycle) {
        this.fragmentManager = fragmentManager;
        this.lifecycle = lifecycle;
    }

    public abstract Fragment createFragment(int position);

    @Override
    public g1 f(RecyclerView parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new g1(frame);
    }

    @Override
    public void e(g1 holder, int position) {
        FrameLayout frame = (FrameLayout) holder.view;
        if (frame.getChildCount() > 0) return;
        Fragment fragment = createFragment(position);
        fragmentManager.add(fragment);
        frame.addView(fragment.createView(frame));
    }
}
