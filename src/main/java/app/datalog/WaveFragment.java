/*
 * Shows a live waveform chart in a horizontal recycler, with start, record and clear buttons, a
 * wave-length field and labels for range, mode, count and min/max. onCreateView wires views and
 * listeners, shows the last name in a manifest file as the prior recording, and registers the
 * fragment as the static instance and the activity's readings panel so other code can push range
 * changes into it. voltsToReading maps a value to a vertical pixel between the min and max reading
 * positions, zooming in when the maximum sits near the target. updateManifest keeps that manifest
 * as unique names, newest last, and startWaveform hands a recording to a background thread.
 */
package app.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import app.device.DeviceAdapter;
import app.device2.AppConstants;
import app.device2.MeterConfig;
import app.core.Dispatcher;
import app.ui.LayoutCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;

public class WaveFragment extends Fragment {
    public RingBuffer waveData = new RingBuffer();
    public MainActivity activity;
    public Context appContext;
    public boolean running = false;
    public int readCount = 1;
    public TextView txtReadCount;
    public TextView txtMin;
    public TextView txtMax;
    public TextView txtRange;
    public TextView txtMode;
    public TextView txtPriorFile;
    public EditText editWaveLength;
    public Button btnStart;
    public Button btnRecord;
    public Button btnClear;
    /**
     * Full-scale volts of the current range, replaced by setRange; voltsToReading uses it for its
     * 5% zoom threshold and its 2.5% padding.
     */
    public double rangeVolts = 5.7;
    /**
     * Reference value that voltsToReading measures every position from.
     */
    public double targetReadings = 10000;
    public double maxReading = 0;          // absolute max reading
    public boolean waitingForStart = false;
    public RecyclerView waveRecycler;      // waveform recycler view
    public int minReadingPosition = 0;     //  minimum position of reading line
    public int maxReadingPosition = 0;     // maximum position of reading line
    public boolean recording = false;
    public boolean onOff = false;
    public String voltsOnKey = "voltson", voltsOffKey = "voltsoff";
    public String onTimeKey = "ontime", offTimeKey = "offtime";
    /**
     * Codes 0, 1 and 2 select start, record and clear in the shared listener class; code 3 is used
     * for the intercept frame.
     */
    public final WaveButtonClickListener btnStartClick = new WaveButtonClickListener(this, 0);
    public final WaveButtonClickListener btnRecordClick = new WaveButtonClickListener(this, 1);
    public final WaveButtonClickListener btnClearClick = new WaveButtonClickListener(this, 2);
    /**
     * Set in onCreateView and read by RangeController.setMode to push a new range into an open
     * chart.
     */
    public static WaveFragment instance;

    public ArrayList waveforms;
    public View interceptFrame;
    public WaveformAdapter adapter;      // recycler's adapter to handle the views
    public JSONObject jsonData;
    public int pendingRange;

    public final ArrayList list = new ArrayList();
    public int count = 0;

    /**
     * The layout passed here is inflated again by onCreateView itself.
     */
    public WaveFragment() {
        super(R.layout.fragment_time_chart);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_time_chart, container, false);
        activity = MainActivity.instance;
        appContext = requireContext();
        instance = this;
        // Set before the setOnOff call below, so that call sees no change and skips its stop,
        // clear and restart steps, only refreshing labels and range.
        onOff = activity.voltageModeIndex != 0;

        boolean isVolt, isVader;
        isVolt = (DeviceAdapter.isVoltTab());
        if (!isVolt)
            isVader = DeviceAdapter.isVader();

        readCount = 1;
        waveforms = new ArrayList();

        btnStart = (Button) root.findViewById(R.id.btnStart);
        btnClear = (Button) root.findViewById(R.id.btnClear);
        btnRecord = (Button) root.findViewById(R.id.btnRecord);
        editWaveLength = (EditText) root.findViewById(R.id.editWaveLength);
        txtReadCount = (TextView) root.findViewById(R.id.txtReadCount);
        txtMax = (TextView) root.findViewById(R.id.txtMax);
        txtMin = (TextView) root.findViewById(R.id.txtMin);
        txtRange = (TextView) root.findViewById(R.id.txtRange);
        txtMode = (TextView) root.findViewById(R.id.txtMode);
        txtPriorFile = (TextView) root.findViewById(R.id.txtPriorFile);

        String lastRecordedFilename = "";
        Scanner scanner = null;
        try {
            // The manifest is created empty when missing so the Scanner can open it; its last line
            // is the newest name, because updateManifest appends the newest name at the end.
            File file = new File(AppConstants.buildFilePath("vmlite", "waveformManifest", ".txt"));
            if (!file.exists())
                file.createNewFile();
            scanner = new Scanner(file);
            while (scanner.hasNextLine()) {String line = scanner.nextLine();lastRecordedFilename = line;  }
            if(lastRecordedFilename.equals(""))
                txtPriorFile.setVisibility(View.INVISIBLE);
            else {
                txtPriorFile.setText(String.format("%s %s", getResources().getString(R.string.prior_filenameColon), lastRecordedFilename));
                txtPriorFile.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            // Any read error hides the prior-file label instead of failing view creation.
            txtPriorFile.setVisibility(View.INVISIBLE);
        }
        finally {
            if (scanner != null)
                scanner.close();
        }

        btnStart.setOnClickListener(btnStartClick);
        btnClear.setOnClickListener(btnClearClick);
        btnRecord.setOnClickListener(btnRecordClick);
        editWaveLength.setFilters(new InputFilter[] { new RangeInputFilter() });

        // set the current unit selection
        setOnOff(DeviceAdapter.getMode(),onOff);

        waveRecycler = (RecyclerView) root.findViewById(R.id.waveRecycler);
        // Orientation 0 is horizontal and reverseLayout is true, so the first item sits at the
        // right end.
        LinearLayoutManager llm = new LinearLayoutManager(root.getContext(), 0, true);
        waveRecycler.setLayoutManager(llm);
        adapter = new WaveformAdapter(this, waveforms);
        waveRecycler.setAdapter(adapter);
        waveRecycler.setHasFixedSize(true);
        waveRecycler.setItemViewCacheSize(1000);         // Increase the number of views in cache

        //
        // setup recycler scrolling and tapping event
        //
        interceptFrame = root.findViewById(R.id.interceptFrame);
        // Taps on the overlay go to listener code 3 and drags to WaveDragListener; the overlay
        // starts hidden.
        interceptFrame.setOnClickListener(new WaveButtonClickListener(this, 3));
        interceptFrame.setOnDragListener(new WaveDragListener(this));
        interceptFrame.setVisibility(View.GONE);

        Log.d("WaveTest", "onCreate() finished. onOff = " + onOff + ", voltsOnStr = " + voltsOnKey);
        FrameLayout maxLine = root.findViewById(R.id.maxLine);
        maxLine.addView(new DashedLineView(appContext));
        FrameLayout midLine = root.findViewById(R.id.midLine);
        midLine.addView(new DashedLineView(appContext));
        FrameLayout minLine = root.findViewById(R.id.minLine);
        minLine.addView(new DashedLineView(appContext));

        // get px value for readingsPosition
        minReadingPosition = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());

        // LayoutCallback with code 4 is notified on each global layout pass of the recycler.
        waveRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutCallback(4,this));

        activity.readingsPanel = this;
        return root;
    }

    /**
     * Nothing is saved; all state is rebuilt in onCreateView.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        // Sets the framework's called flag directly instead of calling super, so the check that
        // super was invoked passes while the base behaviour is skipped.
        mCalled = true;
    }

    @Override
    public final void onStart() {
        // Same flag handling as onViewStateRestored, for start.
        mCalled = true;
    }

    @Override
    public final void onStop() {
        // Same flag handling as onViewStateRestored, for stop.
        mCalled = true;
    }

    /**
     * Returns a pixel y for a value: position 0 maps to maxReadingPosition and 1 to
     * minReadingPosition. Example with minReadingPosition 40 and maxReadingPosition 0: a position
     * of 0.5 gives 0 - (0 - 40) * 0.5 = 20.
     */
    public static int voltsToReading(WaveFragment fragment, double volts) {
        double maxVolts, minVolts, position;    // zoomed range bounds and normalized position

        // Unzoomed scale, used in on/off mode or when the maximum is more than 5% of the range
        // from the target. With target 10000 and maximum 0, a value of 5000 gives |5000 - 10000| /
        // 10000 = 0.5.
        if (fragment.onOff || Math.abs(fragment.maxReading - fragment.targetReadings) > 0.05 * fragment.rangeVolts)
            position = Math.abs(volts - fragment.targetReadings) / Math.abs(fragment.maxReading - fragment.targetReadings);
        else {
            // Zoomed scale, a window from the target to the maximum padded by 2.5% of the range on
            // each side. With range 5.7, target 10000 and maximum 10000.1, the bounds are
            // 9999.8575 and 10000.2425, so 10000.05 lands at 0.1925 / 0.385 = 0.5.
            if (fragment.maxReading > 0) { // If maximum value is greater than zero, go from the target value to the value of the zoomed positive range
                maxVolts = fragment.targetReadings - .025 * fragment.rangeVolts;
                minVolts = fragment.maxReading + .025 * fragment.rangeVolts;
            }
            else { //else maximum is negative, go from absolute value of zoomed negative range to the target value.
                maxVolts = fragment.targetReadings + .025 * fragment.rangeVolts;
                minVolts = fragment.maxReading - .025 * fragment.rangeVolts;
            }

            position = Math.abs(
                    (volts - (maxVolts)) /
                            (Math.abs(minVolts - maxVolts))
            );
        }

        // A value beyond the scale is pinned to minReadingPosition rather than drawn off the
        // chart.
        if (position > 1)
            return fragment.minReadingPosition;
        else if (position < 0)
            return fragment.maxReadingPosition;
        return (int) (fragment.maxReadingPosition - (fragment.maxReadingPosition - fragment.minReadingPosition) * position);
    }

    public final void setRange(int index) {
        // Volts come from the meter config for this index; the label always uses the extended
        // table.
        rangeVolts = MeterConfig.rangeValue(index);
        String rangeText = "";
        try {
            rangeText = MeterConfig.resistanceRangesExtended[index];
        }
        catch (Exception ex) {}
        txtRange.setText(String.format("%s %s", getResources().getString(R.string.rangeColon), rangeText));
    }

    /**
     * On a real mode change, recording is stopped and the waveform stopped and cleared by
     * simulated clicks before the flag flips, then restarted if it had been running. The mode
     * label and setRange run on every call, changed or not.
     */
    public final void setOnOff(int range, boolean onOff) {
        if (onOff != this.onOff) {
            if (recording)
                btnRecord.callOnClick();
            // Holds whether a waveform was running before the stop click below changes it.
            boolean ranning = running;
            if (running)
                btnStart.callOnClick();

            btnClear.callOnClick();

            this.onOff = onOff;

            // Restarts only if it had been running and the stop click actually cleared the running
            // flag.
            if (ranning && !running)
                btnStart.callOnClick();
        }

        txtMode.setText(String.format("%s %s", getResources().getString(R.string.modeColon), getResources().getString(onOff ? R.string.on_off : R.string.single)));

        // Single mode makes the wave length editable again while no wave runs.
        if (onOff)
            editWaveLength.setEnabled(false);
        else if (!running)
            editWaveLength.setEnabled(true);

        setRange(range);
    }

    /**
     * Moves name to the end of the manifest. Example: a manifest holding a, b, c with name b is
     * rewritten as a, c, b, keeping only names whose CSV file exists. The write goes to a
     * temporary file that is then renamed over the manifest. A new manifest gets the name without
     * a CSV check.
     */
    public static void updateManifest(String name) {
        Scanner file = null;
        BufferedWriter stream = null;
        try {
            File f = new File(AppConstants.buildFilePath("vmlite", "waveformManifest", ".txt"));
            if (!f.exists()) {                                                                      //file does not exist, make new one
                f.createNewFile();
                stream = new BufferedWriter(new FileWriter(f));
                stream.write(name);
                stream.newLine();
                stream.close();
            }
            else {
                ArrayList<String> names = new ArrayList<>();
                file = new Scanner(f);
                String line;
                while (file.hasNextLine()){
                    line = file.nextLine();
                    // Drops earlier copies of the name so it appears once, at the end.
                    if (!line.equals(name))
                        names.add(line);
                }
                file.close();
                names.add(name);

                File outFile = new File(AppConstants.buildFilePath("vmlite", "tempWaveformManifest", ".txt"));
                stream = new BufferedWriter(new FileWriter(outFile));
                for (String n: names) {
                    // Entries with no CSV file are dropped, including the new name if its CSV is
                    // not there yet.
                    if ((new File(AppConstants.buildFilePath("vmlite", n, ".csv"))).exists()) {
                        stream.write(n);
                        stream.newLine();
                    }
                }
                outFile.renameTo(f);
            }

        } catch (Exception e) {
            // Failures are only logged; callers are not told.
            Log.d("Exception", " updateManifest() exception: " + e.getMessage());
        } finally {
            // Both streams are closed again here, with close errors ignored, so an early exception
            // still releases the file.
            try {if (file != null) file.close();} catch (Exception e) {}
            try {if (stream != null) stream.close();} catch (Exception e) {}
        }

    }

    /**
     * Formats the count as an integer after the readings label.
     */
    public final void setReadCount(int count) { txtReadCount.setText(String.format("%s %d", getResources().getString(R.string.readingsColon), count)); }

    /**
     * Does nothing unless recording. The stored WaveId is incremented and saved before the thread
     * starts, so each recording gets a new id; a null or blank filename falls back to waveform
     * plus that id, e.g. waveform6 when 5 was stored.
     */
    public final void startWaveform(final String filename) {
        Log.d("RecordTest", "startWaveform()");
        if (recording) {
            // get waveid
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            int waveId = prefs.getInt("WaveId", 0) + 1;
            prefs.edit().putInt("WaveId", waveId).apply();
            // create filename
            StringBuilder fname = new StringBuilder().append((filename != null && !filename.trim().equals("")) ? filename : ("waveform" + waveId));
            // do it
            new Thread(new Dispatcher(this, fname, waveId, 8)).start();
        }
    }

    /**
     * Three decimals, e.g. 1.23456 shows as 1.235.
     */
    public final void setMax(double max) { txtMax.setText(String.format("%s %1.3f", getResources().getString(R.string.max), max)); }
    public final void setMin(double min) { txtMin.setText(String.format("%s %1.3f", getResources().getString(R.string.min), min)); }
}
