/*
 * Supplies the three pages of the main ViewPager2 by returning fragments the activity already
 * holds, not new ones.
 */
package app.datalog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelsavik.android.vmlite.MainActivity;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public final MainActivity activity;

    public MainPagerAdapter(MainActivity parentActivity,FragmentManager fm,LifecycleRegistry lifecycle) {
            super(fm, lifecycle);
            activity = parentActivity;
        }

        @Override
        public final int getItemCount()
        {return 3;}

        // Settings, data logger and waveform, in the order MainActivity creates them.
        @Override
        public final Fragment createFragment(int position)
        {return position == 0 ? activity.installWizardPanel : position == 1 ? activity.dataFilesPanel : activity.readingsPanel;}
}
