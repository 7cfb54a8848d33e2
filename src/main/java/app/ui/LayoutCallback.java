package app.ui;

import android.view.ViewTreeObserver;

import app.datalog.WaveFragment;

/**
 * Layout listener, kind 4: once the chart is laid out, its height places the zero line.
 */
public final class LayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        WaveFragment fragment = (WaveFragment) target;
        int height = fragment.waveRecycler.getHeight();
        if (height > 0) fragment.maxReadingPosition = height - fragment.minReadingPosition;
    }
}
