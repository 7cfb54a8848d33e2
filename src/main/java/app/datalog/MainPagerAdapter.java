package app.datalog;

import androidx.fragment.app.n0_2;
import androidx.lifecycle.u;
import androidx.viewpager2.adapter.d;

import com.pelsavik.android.vmlite.MainActivity;

public final class MainPagerAdapter extends d {
    public final MainActivity activity;

    public MainPagerAdapter(MainActivity parentActivity,n0_2 fm,u lifecycle) {
            super(fm, lifecycle);
            activity = parentActivity;
        }

        @Override
        public final int a()
        {return 3;}
}
