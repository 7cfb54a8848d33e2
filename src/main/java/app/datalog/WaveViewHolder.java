/*
 * Row holder that finds waveItemLayout in the inflated item and adds a new WaveCursorView built
 * from the adapter's fragment and appContext, so each row owns exactly one cursor view that
 * binding repositions.
 */
package app.datalog;

import android.view.View;
import android.widget.LinearLayout;

import com.pelsavik.android.vmlite.R;

import androidx.recyclerview.widget.RecyclerView;

public final class WaveViewHolder extends RecyclerView.ViewHolder
{
    // data members
    public WaveCursorView waveView;
    public LinearLayout itemLayout;

    // constructor/initializer
    public WaveViewHolder(WaveformAdapter adapter, View itemView)
    {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.waveItemLayout);
        waveView = new WaveCursorView(adapter.fragment, adapter.fragment.appContext);
        itemLayout.addView(waveView);
    }
}
