/*
 * Feeds a RecyclerView from a list of JSONObject readings, one row per object. Binding converts
 * the row's volts under voltsOnKey, and in on/off mode under voltsOffKey, to a vertical pixel
 * position with WaveFragment.voltsToReading. When the stored value is a String, minReadingPosition
 * is used instead. The neighboring rows' positions become the ends of the connector segments, so
 * the rows together draw a continuous trace.
 */
package app.datalog;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavik.android.vmlite.R;

import java.util.ArrayList;

import org.json.JSONObject;


public final class WaveformAdapter extends RecyclerView.Adapter
{
    // data members
    public final WaveFragment fragment;
    /**
     * Elements must be JSONObjects: onBindViewHolder and getLastItem cast them, and the bind cast
     * sits outside the try block.
     */
    public ArrayList data;
    /**
     * Scratch values overwritten on every bind: first with the neighbors' on positions, then, in
     * on/off mode, with their off positions.
     */
    public int prevPx = 0;
    public int nextPx = 0;

    // constructor/initializer
    public WaveformAdapter(WaveFragment fragment, ArrayList data)
    {
        super();

        this.fragment = fragment;
        this.data = data;
        Log.d("WaveTest", "WaveformRecyclerAdapter constructed. maxPx = " + this.fragment.minReadingPosition);
    }

    // member methods
    @Override
    public final int getItemCount() {return data.size();}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent)
    {
        return new WaveViewHolder(this,
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.waveform_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        WaveViewHolder vh = (WaveViewHolder)holder;
        JSONObject data = (JSONObject)this.data.get(position);

        try
        {
            WaveCursorView waveView = vh.waveView;
            // A missing key makes get throw JSONException, which the catch below logs, leaving the
            // holder's view with whatever it showed before.
            int onPx = data.get(this.fragment.voltsOnKey).getClass() == String.class ?
                    this.fragment.minReadingPosition : WaveFragment.
                    voltsToReading(this.fragment, data.getDouble(this.fragment.voltsOnKey));
            waveView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // On/off mode always uses blue. Otherwise positive volts are lime, and zero or negative
            // volts and a non-numeric String are light orange.
            waveView.setOnPaintColor(this.fragment.onOff ?
                    this.fragment.getResources().getColor(R.color.backgroundblue) :
                    data.optDouble(this.fragment.voltsOnKey) > 0.0 ?
                            this.fragment.getResources().getColor(R.color.McMLimeC) :
                            this.fragment.getResources().getColor(R.color.McMLightOrangeC));

            // At the first and last rows the missing neighbor is replaced by the row's own
            // position, making the edge segment flat. For example, with positions 10, 20 and 30,
            // row 0 gets prev 10 and next 20, and row 2 gets prev 20 and next 30.
            if (position == 0)
            {
                this.prevPx = onPx;
            }
            else
            {
                this.prevPx = ((JSONObject) this.data.get(position - 1)).
                        get(this.fragment.voltsOnKey).getClass() == String.class ?
                        this.fragment.minReadingPosition : WaveFragment.
                        voltsToReading(this.fragment,
                                ((JSONObject) this.data.get(position - 1)).
                                        getDouble(this.fragment.voltsOnKey));
            }

            if (position == this.data.size() - 1)
            {
                this.nextPx = onPx;
            }
            else
            {
                this.nextPx = ((JSONObject) this.data.get(position + 1)).
                        get(this.fragment.voltsOnKey).getClass() == String.class ?
                        this.fragment.minReadingPosition : WaveFragment.
                        voltsToReading(this.fragment,
                                ((JSONObject) this.data.get(position + 1)).
                                        getDouble(this.fragment.voltsOnKey));
            }

            // The next row's position becomes the left end of the on connector and the previous
            // row's the right end. A negative position skips the assignment, so the recycled view
            // keeps its older value.
            if (this.nextPx >= 0) waveView.onLineStart = this.nextPx;
            if (this.prevPx >= 0) waveView.onLineEnd = this.prevPx;

            // Outside on/off mode prevPx and nextPx still hold the on positions, so the off
            // connector fields below copy them, but the view never draws them in that mode.
            if (!fragment.onOff)
            {
                waveView.setOnPoint(onPx);
            }
            else
            {
                int offPx = data.get(this.fragment.voltsOffKey).getClass() == String.class ?
                        this.fragment.minReadingPosition : WaveFragment.
                        voltsToReading(this.fragment, data.getDouble(this.fragment.voltsOffKey));

                // The off reading is always lime, whatever its sign.
                waveView.setOffPaintColor(this.fragment.getResources().getColor(R.color.McMLimeC));

                if (position == 0)
                {
                    this.prevPx = offPx;
                }
                else
                {
                    this.prevPx = ((JSONObject) this.data.get(position - 1)).
                            get(this.fragment.voltsOffKey).getClass() == String.class ?
                            this.fragment.minReadingPosition : WaveFragment.
                            voltsToReading(this.fragment,
                                    ((JSONObject) this.data.get(position - 1)).
                                            getDouble(this.fragment.voltsOffKey));
                }

                if (position == this.data.size() - 1)
                {
                    this.nextPx = offPx;
                }
                else
                {
                    this.nextPx = ((JSONObject) this.data.get(position + 1)).
                            get(this.fragment.voltsOffKey).getClass() == String.class ?
                            this.fragment.minReadingPosition : WaveFragment.
                            voltsToReading(this.fragment,
                                    ((JSONObject) this.data.get(position + 1)).
                                            getDouble(this.fragment.voltsOffKey));
                }

                waveView.setOnPoint(onPx);
                waveView.setOffPoint(offPx);
            }

            // Runs after both branches, with the same negative-value rule as the on connector.
            if (this.nextPx >= 0) waveView.offLineStart = this.nextPx;
            if (this.prevPx >= 0) waveView.offLineEnd = this.prevPx;
        }
        catch (Exception badIt)
        {
            Log.d("WaveTest", "exception: " + badIt.getMessage());
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, so callers must check getItemCount
     * first.
     */
    public final JSONObject getLastItem() {return (JSONObject)data.get(data.size() - 1);}
}
