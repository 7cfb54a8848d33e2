/*
 * Holds one waveform row for the recycler, looking up its data layout by id once at creation.
 */
package app.datalog;

import android.view.View;
import android.widget.LinearLayout;

import com.pelsavik.android.vmlite.R;

import androidx.recyclerview.widget.RecyclerView;

public final class WaveItemHolder extends RecyclerView.ViewHolder {
    public LinearLayout dataLayout;

    public WaveItemHolder(View itemView) {
        super(itemView);
        dataLayout = (LinearLayout) itemView.findViewById(R.id.dataItemLayout);
    }
}
