/*
 * Handles three WaveFragment buttons, chosen by mode: 0 toggles readings between running and
 * paused, 1 toggles recording and asks for a waveform name when starting, and 2 clears the
 * displayed waveform. Mode 0 keeps the running flag, button label, intercept overlay and the
 * activity's readingsStarted in step. Outside on/off mode it also locks the wave length field and
 * sets the reading rate while running. Pausing wakes threads waiting on the fragment's list, and
 * starting launches a new background thread once all state is set.
 */
package app.datalog;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import java.util.ArrayList;

import app.data.AppUtils;
import app.device.DeviceAdapter;
import app.device.LicenseActivity;
import app.device2.GpsSyncTracker;

public final class WaveButtonClickListener implements View.OnClickListener
{
    // data members
    public final int mode;
    public final WaveFragment fragment;

    // constructor/initializer
    public WaveButtonClickListener(WaveFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    // member methods
    @Override
    public final void onClick(View v)
    {
        switch (mode)
        {
            case 0:
            {
                WaveFragment me = fragment;

                // Running means this click pauses; the else branch starts.
                if (me.running)
                {
                    me.btnStart.setText(R.string.start);
                    me.interceptFrame.setVisibility(View.GONE);
                    me.running = false;
                    MainActivity activity = me.activity;
                    activity.readingsStarted = false;
                    // skipSampling mirrors readingsStarted only in Single mode (0).
                    if (DeviceAdapter.getInstance().settings.mode == 0)
                        GpsSyncTracker.skipSampling = activity.readingsStarted;

                    if (DeviceAdapter.isVoltTab())
                    {
                        new Thread(new androidx.emoji2.text.MeterTask(5)).start();
                    }

                    // Outside on/off mode, pausing undoes what starting did: the wave length field
                    // becomes editable again and the reading rate goes from 0 back to 25.
                    if (!me.onOff)
                    {
                        me.editWaveLength.setEnabled(true);
                        DeviceAdapter.setReadingRate(25);
                    }
                    // notifyAll requires holding the list's monitor, otherwise it throws
                    // IllegalMonitorStateException; it wakes every thread blocked in wait on the
                    // same list.
                    synchronized (me.list)
                    {
                        me.list.notifyAll();
                    }
                }
                else
                {
                    WaveFragment _this = me;
                    WaveformAdapter waveAdapter = _this.adapter;
                    // The call on the recycler is skipped when the adapter has no items.
                    if (waveAdapter.getItemCount() > 0)
                    {
                        _this.waveRecycler.b0(0);
                    }
                    me.btnStart.setText(R.string.pause);
                    me.interceptFrame.setVisibility(View.VISIBLE);
                    me.running = true;
                    MainActivity activity = me.activity;
                    activity.readingsStarted = true;
                    if (DeviceAdapter.getInstance().settings.mode == 0)
                        GpsSyncTracker.skipSampling = activity.readingsStarted;

                    if (DeviceAdapter.isVoltTab())
                    {
                        // ibtvmConnection.startReadings is called only when both the volt tab
                        // check and isIbtvm hold.
                        if (DeviceAdapter.isIbtvm())
                        {
                            DeviceAdapter.ibtvmConnection.startReadings();
                        }
                    }
                    if (!me.onOff)
                    {
                        me.editWaveLength.setEnabled(false);
                        DeviceAdapter.setReadingRate(0);
                        // The wave length is clamped to 5..20 and the field is rewritten when
                        // adjusted. For example, 3 becomes 5 and 25 becomes 20, and an empty
                        // field becomes 5.
                        try
                        {
                            me.pendingRange = Integer.parseInt(me.editWaveLength.getText().toString());
                        }
                        catch (NumberFormatException e)
                        {
                            me.pendingRange = 0;
                        }
                        if (me.pendingRange < 5)
                        {
                            me.pendingRange = 5;
                            me.editWaveLength.setText(Integer.toString(me.pendingRange));
                        }
                        else if(me.pendingRange > 20)
                        {
                            me.pendingRange = 20;
                            me.editWaveLength.setText(Integer.toString(me.pendingRange));
                        }
                    }

                    // Thread.start makes every write above, including running, readingsStarted and
                    // pendingRange, visible to the new thread when it begins.
                    _this = me;
                    Thread t = new Thread(new androidx.activity.b_2(12, _this));
                    t.start();
                }

                Log.d("waveTest", "startListener finished. ");
                break;
            }
            case 1:
            {
                Log.d("RecordTest", "record button pressed");
                WaveFragment me = fragment;
                // Stopping only flips the label and the flag; the buffered data is left in place.
                if (me.recording)
                {
                    me.btnRecord.setText(R.string.record);
                    me.recording = false;
                }
                else
                {
                    me.btnRecord.setText(R.string.stop_recording);
                    me.recording = true;
                    RingBuffer waveData = me.waveData;
                    // Zeroing count, head and tail empties the buffer without clearing its slots,
                    // so take returns null until count is raised again.
                    waveData.count = 0;
                    waveData.tail = 0;
                    waveData.head = 0;
                    // Proposes the next name from the stored WaveId plus one, so with no stored
                    // value the default is "waveform1"; WaveId is not updated here.
                    int waveId = me.activity.getPreferences(Context.MODE_PRIVATE).getInt("WaveId", 0) + 1;
                    MainActivity activity = me.activity;
                    String s = "waveform" + waveId;
                    LicenseActivity.lastErrorCode = 201;
                    Log.d("RecordTest", "before call to UIUtils.Prompt()");
                    MainActivity activity_ = activity;
                    LicenseActivity _this = activity_.hostActivity;
                    androidx.activity.ComponentActivity context = activity_.hostActivity;
                    String question = activity_.getResources().getString(R.string.enter_waveform_name);
                    String replyOk = activity_.getResources().getString(R.string.ok);
                    String replyCancel = activity_.getResources().getString(R.string.cancel);
                    try
                    {
                        // The prompt opens with s as its default answer and is started for result
                        // with request code 53, so the reply arrives in the host activity's result
                        // callback. Any exception from building or starting it is swallowed, which
                        // leaves recording on without a prompt.
                        Intent promptIntent = AppUtils.createPromptIntent(_this, question, s, replyOk, replyCancel, false);
                        context.startActivityForResult(promptIntent, 53);
                    }
                    catch (Exception error) {}
                    Log.d("RecordTest", "after call to UIUtils.Prompt()");
                    Log.d("RecordTest", "called promptForWaveformName()");
                }

                break;
            }
            case 2:
            {
                // clear the displayed waveform data and reset the tracked values
                WaveFragment _this = fragment;
                WaveformAdapter adapter_ = _this.adapter;
                if (adapter_ != null)
                {
                    // Replaces the list held by the fragment's current adapter with a new empty
                    // one, then tells adapter_ to redraw.
                    adapter_.fragment.adapter.data = new ArrayList<>();
                    adapter_.notifyDataSetChanged();
                }

                // maxReading returns to 0, the value WaveRefreshTask later shows as the end
                // marker.
                _this.maxReading = 0;
                // The reset value of targetReadings depends on waitingForStart: -1000 while waiting,
                // otherwise 1000.
                _this.targetReadings = _this.waitingForStart ? -1000 : 1000;

                break;
            }
        }
    }
}
