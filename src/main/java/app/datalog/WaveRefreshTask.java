/*
 * Runnable that brings the waveform display up to date. It refreshes the adapter, calls d0(0) on
 * the recycler and sets the read count to the adapter's item count. When requested, it shows
 * targetReadings as the start marker and maxReading as the end marker. Both switch branches run
 * identical steps, so the mode value does not change the result.
 */
package app.datalog;

public final class WaveRefreshTask implements Runnable
{
    // data members
    public final int mode;
    public final WaveFragment fragment;
    public final boolean showStart;
    public final boolean showEnd;

    // constructor/initializer
    public WaveRefreshTask(WaveFragment fragment, boolean showStart, boolean showEnd, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
        this.showStart = showStart;
        this.showEnd = showEnd;
    }

    // member methods
    @Override
    public final void run()
    {
        // Every step touches the adapter or views, which Android requires on the main thread, so
        // run must be executed there.
        switch (mode)
        {
            case 0:
            {
                WaveFragment me = fragment;
                boolean showStart = this.showStart;
                boolean showEnd = this.showEnd;
                WaveformAdapter waveAdapter = me.adapter;
                waveAdapter.notifyDataSetChanged();
                me.waveRecycler.d0(0);
                me.setReadCount(waveAdapter.data.size());
                // The start marker comes from targetReadings and the end marker from maxReading.
                if (showStart)
                {
                    me.setMin(me.targetReadings);
                }
                if (showEnd)
                {
                    me.setMax(me.maxReading);
                }
                break;
            }
            default:
            {
                WaveFragment me = fragment;
                boolean showStart = this.showStart;
                boolean showEnd = this.showEnd;
                WaveformAdapter waveAdapter = me.adapter;
                waveAdapter.notifyDataSetChanged();
                me.waveRecycler.d0(0);
                me.setReadCount(waveAdapter.data.size());
                if (showStart)
                {
                    me.setMin(me.targetReadings);
                }
                if (showEnd)
                {
                    me.setMax(me.maxReading);
                }
                break;
            }
        }
    }
}
