package app.datalog;

import androidx.fragment.app.Fragment;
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

        // Settings, data logger and waveform, in the order MainActivity creates them.
        @Override
        public final Fragment createFragment(int position)
        {return position == 0 ? activity.installWizardPanel : position == 1 ? activity.dataFilesPanel : activity.readingsPanel;}
}
