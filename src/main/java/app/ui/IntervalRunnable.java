package app.ui;

import android.view.View;

import com.pelsavik.android.vmlite.MainActivity;

import app.datalog.DataLoggerFragment;
import app.device.ProgressTask;

/**
 * Runnables carrying a number, picked by kind: 3 a download's progress, 4 continuous logging (a
 * record every value ms while logging), 5 the meter's battery level.
 */
public final class IntervalRunnable implements Runnable {
    public final int value;
    public final Object target;
    public final int kind;

    public IntervalRunnable(int value, Object target, int kind) {
        this.value = value;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((ProgressTask) target).dialog.setProgress(value);
                return;
            case 4: {
                DataLoggerFragment fragment = (DataLoggerFragment) target;
                if (fragment.logging) {
                    DataLoggerFragment.appendLogRecord(fragment);
                    fragment.handler.postDelayed(this, value);
                }
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                activity.batteryText.setText(value + "%");
                activity.batteryText.setVisibility(View.VISIBLE);
                activity.batteryImage.setImageResource(value > 25 ? com.pelsavik.android.vmlite.R.drawable.pass : com.pelsavik.android.vmlite.R.drawable.fail);
                activity.batteryImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
