/*
 * Turns a stream of voltage readings into timestamped samples in a shared, time-limited queue. It
 * then reduces the latest window of that queue to an on/off voltage pair, or a single value, using
 * a strategy chosen by config.mode. parseGpsTime records GPS time as gpsPulse and flags a fresh
 * pulse; parseVoltsTime consumes that flag and combines gpsPulse with the device's millisecond
 * count to estimate a sample's time. buildResult queues the reading at `now` through
 * addSampleToRawData, then, outside onMode, runs computeSync and copies minVolts, maxVolts, onTime
 * and offTime into a ReadingResult. All static fields are shared across instances, and rawData is
 * touched only inside blocks synchronized on lock.
 */
package app.device2;

import android.util.Log;

import androidx.appcompat.widget.ValuePair;

import app.device.CommandRunnable;
import app.device.DeviceAdapter;
import app.location.GpsFix;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsSyncTracker {
    public static final String[] EMPTY;
    /**
     * Shared settings; its mode picks both the queue's time window in addSampleToRawData and the
     * algorithm in computeSync.
     */
    public static final MeterConfig config;
    /**
     * Counts buildResult calls; once it reaches 30, the one-time command threads may be started.
     */
    public static int callCount;
    /**
     * buildResult builds a reading only when callCount is a multiple of this; with 1, every call
     * builds one.
     */
    public static int sampleInterval;
    public static int updateCount;
    public static int defaultStep;
    /**
     * When true, buildResult queues nothing and reports adjustVolts of the raw value instead of
     * running computeSync.
     */
    public static boolean skipSampling;
    /**
     * The ms value passed to the previous parseVoltsTime call, used to notice when the device
     * counter has wrapped or jumped.
     */
    public static long lastPulseMs;
    /**
     * True while gpsPulse is trusted as the time base in parseVoltsTime and as the gate for mode
     * 3.
     */
    public static boolean haveGpsSync;
    /**
     * Set when a GPS time did not advance past the previous one; while set, parseVoltsTime ignores
     * gpsPulse.
     */
    public static boolean resetPulse;
    /**
     * Epoch milliseconds of the last parsed GPS time; 0 means no GPS time has been seen.
     */
    public static long gpsPulse;
    /**
     * One-shot flag: parseGpsTime sets it and the next parseVoltsTime call reads and clears it.
     */
    public static boolean gpsPulseSet;
    /**
     * Waveform capture mode: mode 0 keeps only a 50 ms window, pruning signals buffer, and
     * buildResult builds no reading.
     */
    public static boolean onMode;
    /**
     * Once set in onMode, buildResult stops queueing samples.
     */
    public static boolean waveformDone;
    public static long firstCycleTime;
    public static final Object lock;
    /**
     * JSONObjects holding "volts" and "sampleTime", oldest first.
     */
    public static final ArrayDeque rawData;

    public static GpsSyncTracker instance;
    /**
     * These two flags keep each command thread in buildResult from being started more than once.
     */
    public static boolean syncThreadStarted;
    public static boolean deviceThreadStarted;

    public final String tag;
    /**
     * Used by parseSentences both as the keys a segment may start with and as the markers that end
     * it; it is null until assigned, so it must be set before parsing.
     */
    public String[] separators;
    public String delimiter;
    public final GpsFix fix;
    public String source;
    public String lastStatus;

    /**
     * minVolts holds the on (or single) value and maxVolts the off value. The start value 1.0E23,
     * like the 1.4E23 set by failCycle, lies above the 1.0E22 cut-off that computeSync uses to
     * skip samples.
     */
    public double minVolts;
    public double maxVolts;

    /**
     * Signalled with signalAll when pruning in onMode marks the waveform done.
     */
    public final LockSignal buffer;

    /**
     * Time stamped on each queued sample. parseVoltsTime fills it only when it is null, so callers
     * must keep it current.
     */
    public Date now;
    public Date onTime;
    public Date offTime;
    /**
     * Throttles the debug log in addSampleToRawData to one call in six.
     */
    public int sampleCounter;

    static {
        EMPTY = new String[0];
        config = new MeterConfig();
        sampleInterval = 1;
        updateCount = 1;
        defaultStep = 1;
        skipSampling = false;
        callCount = 0;
        lastPulseMs = 0L;
        haveGpsSync = false;
        resetPulse = false;
        gpsPulse = 0L;
        gpsPulseSet = false;
        onMode = false;
        waveformDone = false;
        firstCycleTime = 0L;

        lock = new Object();
        rawData = new ArrayDeque<JSONObject>();

        instance = null;
        syncThreadStarted = false;
        deviceThreadStarted = false;
    }

    public GpsSyncTracker() {
        this.tag = GpsSyncTracker.class.getSimpleName();
        this.separators = null;
        this.delimiter = "";

        this.fix = new GpsFix();
        this.source = "gps";
        this.lastStatus = null;

        this.minVolts = 1.0E23;
        this.maxVolts = 1.0E23;

        this.buffer = new LockSignal(0);

        this.sampleCounter = 0;
    }

    /**
     * Expects hms as "hhmmss" with an optional ".fraction" that is dropped, and dmy as "ddmmyy".
     * For example, "123519.50" gives 12:35:19.000. The Calendar is in UTC, so the fields are read
     * as UTC before any offset is applied.
     */
    public static Date parseGpsTime(String hms, String dmy, boolean isUTC, int timeZoneOffsetSec, int timeZoneDstOffsetMin) {
        Log.d("GPSTest", "HMS = " + hms);

        String[] parts = hms.split("\\.");

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // The two-digit year gets the prefix "20". The month is made zero-based because Calendar
        // counts January as 0.
        int year = Integer.parseInt("20" + dmy.substring(4, 6));
        int month = Integer.parseInt(dmy.substring(2, 4)) - 1;
        int day = Integer.parseInt(dmy.substring(0, 2));
        int hour = Integer.parseInt(parts[0].substring(0, 2));
        int min  = Integer.parseInt(parts[0].substring(2, 4));
        int sec  = Integer.parseInt(parts[0].substring(4));

        cal.set(year, month, day, hour, min, sec);
        cal.set(Calendar.MILLISECOND, 0);

        Date gpsTimeUtc = cal.getTime();

        long epochMs = gpsTimeUtc.getTime();
        // For local GPS time, subtracts (timeZoneOffsetSec - timeZoneDstOffsetMin) * 1000 ms from
        // the epoch value.
        if (!isUTC) {
            long correctedMs = epochMs - ((timeZoneOffsetSec - timeZoneDstOffsetMin) * 1000);
            gpsTimeUtc.setTime(correctedMs);
        }
        // Sync holds only when this time is strictly later than the previous pulse. A repeated or
        // earlier time clears sync, and the resetPulse set below makes parseVoltsTime ignore
        // gpsPulse until a later time arrives.
        if (gpsTimeUtc.getTime() > gpsPulse) {
            haveGpsSync = true;
        } else {
            haveGpsSync = false;
        }

        resetPulse = !haveGpsSync;
        gpsPulse = gpsTimeUtc.getTime();
        gpsPulseSet = true;

        Log.d("GPSTest", "haveGPSSync set to " + haveGpsSync + " in ParseGPSTime(). gpsPulse set to " + gpsPulse);
        try {
            Log.d("SyncTest", "gpsPulse = " + new SimpleDateFormat("hhmmss").format(gpsTimeUtc));
        } catch (Exception ignored) {
        }

        return gpsTimeUtc;
    }

    /**
     * Locks both this instance and the shared lock, so it excludes computeSync's snapshot and
     * clearRawData. Requires now to be non-null; buildResult checks this before calling.
     */
    public final synchronized void addSampleToRawData(double volts) {
        try {
            synchronized (lock) {
                // The result is not used here.
                if (!DeviceAdapter.isVoltTab()) {
                    DeviceAdapter.isVader();
                }

                ArrayDeque queue = rawData;
                JSONObject entry = new JSONObject();
                entry.put("volts", volts);
                entry.put("sampleTime", this.now.getTime());
                queue.addLast(entry);

                int mode = config.mode;
                long windowMs;

                // Chooses how long samples are kept. For example, in the default branch with
                // threshold 1000 and delay 500, the window is (1000 + 500) * 2 = 3000 ms, two full
                // cycles.
                switch (mode) {
                    case 0:
                        windowMs = onMode ? 50L : 2000L;
                        break;
                    case 4:
                        windowMs = 2000L;
                        break;
                    case 5:
                        windowMs = config.interval;
                        break;
                    default:
                        windowMs = (config.threshold + config.delay) * 2;
                }

                // Despite its name, this is the cut-off time: samples stamped earlier than it get
                // pruned.
                long nowTime = this.now.getTime() - windowMs;

                JSONObject current = (JSONObject) queue.peekFirst();

                // With exactly two entries, the older one is dropped when it is 150 ms or more
                // older than the new one. A gap under 150 ms puts it back at the head.
                if (queue.size() == 2) {
                    current = (JSONObject) queue.pollFirst();
                    JSONObject next = (JSONObject) queue.peekFirst();
                    long time1 = current.getLong("sampleTime");
                    long time2 = next.getLong("sampleTime");
                    if (time2 - time1 < 150L) {
                        queue.addFirst(current);
                    } else {
                        current = (JSONObject) queue.peekFirst();
                    }
                }

                // The counter goes 1 to 6 and the log fires on the sixth call, then it restarts at
                // 0.
                if (++this.sampleCounter > 5) {
                    this.sampleCounter = 0;
                    Log.d(this.tag, "AddSampleToRawData: volts=" + volts
                            + " time=" + this.now.getTime()
                            + " ago=" + nowTime
                            + " samp=" + (current != null ? (Object) Long.valueOf(current.getLong("sampleTime")) : "null")
                            + " mode=" + onMode
                            + " style=" + config.mode
                            + " rp=" + 50
                            + " rdSize=" + queue.size());
                }

                // Removes head entries older than the cut-off one at a time. In onMode, each
                // removal marks the waveform done and wakes anything waiting on buffer.
                while (current != null && current.getLong("sampleTime") < nowTime) {
                    if (onMode) {
                        Log.d(this.tag, "AddSampleToRawData: wavebuffer full ");
                    }

                    rawData.removeFirst();
                    current = (JSONObject) rawData.peekFirst();

                    if (onMode) {
                        Log.d(this.tag, "AddSampleToRawData: waveformDone");
                        waveformDone = true;
                        this.buffer.signalAll();
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(this.tag, "Exception: " + e.getMessage());
        }
    }

    /**
     * ms is the millisecond count reported with a reading. The estimate starts as the current
     * wall-clock time and is replaced by gpsPulse + ms (+ extra) when synced, or by an offset from
     * now when not.
     */
    public final Date parseVoltsTime(long ms) {
        // Reading and clearing together means a fresh GPS pulse is counted by just one call.
        boolean pulseReady = gpsPulseSet;
        gpsPulseSet = false;

        if (this.now == null) {
            this.now = new Date();
        }

        Date estimated = new Date();

        try {
            long extra = 0L;
            // A count above 2000 drops sync; in modes 3 and 4 the queued samples are also cleared.
            if (ms > 2000L) {
                int mode = config.mode;
                if (mode == 3 || mode == 4) {
                    clearRawData();
                }
                Log.d("GPSTest", "haveGPSSync set to false because ms > 1000. ms=" + ms);
                haveGpsSync = false;
            } else if (!resetPulse && gpsPulse != 0L) {
                // Applies when the pulse plus ms is already behind now and no fresh pulse has
                // arrived since the last call.
                if (gpsPulse + ms < this.now.getTime() && !pulseReady) {
                    if (ms < lastPulseMs && lastPulseMs - ms <= 0L) {
                        ms = 1L + lastPulseMs;
                    } else if (lastPulseMs > 1900L) {
                        haveGpsSync = false;
                    } else if (haveGpsSync) {
                        long gap = ms + 1000L;
                        if (gap > lastPulseMs) {
                            extra = 1000L;
                        } else {
                            extra = 2000L;
                        }
                    }
                }
            } else {
                Log.d("GPSTest",
                        "haveGPSSync set to false because (resetPulse || gpsPulse == 0) = true. resetPulse="
                                + resetPulse + ", gpsPulse=" + gpsPulse);
                haveGpsSync = false;
            }

            if (haveGpsSync) {
                long base = gpsPulse;
                long epoch = base + ms + extra;
                estimated = new Date(epoch);
            } else {
                // Without sync, only forward movement of the counter is applied. For example,
                // last=400 and ms=650 give now + 250. A zero or negative diff leaves the
                // wall-clock estimate.
                long diff = ms - lastPulseMs;
                if (diff < 0L) {
                    diff = 0L;
                }

                if (this.now != null && diff != 0L) {
                    long epoch = this.now.getTime() + diff;
                    estimated = new Date(epoch);
                }

                // The first onMode estimate is only recorded as firstCycleTime. After that, a
                // forward count is applied as now + (ms - last).
                if (onMode) {
                    if (firstCycleTime == 0L) {
                        firstCycleTime = estimated.getTime();
                    } else if (ms >= lastPulseMs || lastPulseMs - ms <= 0L) {
                        long base = this.now.getTime();
                        long epoch = base + (ms - lastPulseMs);
                        estimated = new Date(epoch);
                    } else {
                        // When the count went backwards, ms is increased by the distance from last
                        // to the nearer whole second. For example, last=1700 and ms=300 give floor
                        // 1000, distances 700 and 300, so the estimate is now + 300 + 300 = now +
                        // 600.
                        long roundedPrev = 1000L * (lastPulseMs / 1000L);

                        long diffCurr = (roundedPrev + 1000L) - lastPulseMs;
                        long diffCurr2 = Math.abs(diffCurr);

                        long diffPrev = roundedPrev - lastPulseMs;
                        long diffPrev2 = Math.abs(diffPrev);

                        long minByDiff = Math.min(diffPrev2, diffCurr2);

                        long base = this.now.getTime();
                        long calculated = ms + minByDiff;
                        long epoch = base + calculated;
                        estimated = new Date(epoch);
                    }
                }
            }

            // Stored for the next call. An exception earlier in the try leaves the old value in
            // place.
            lastPulseMs = ms;
        } catch (Exception e) {
            Log.e(this.tag, "Exception in ParseVoltsTime(" + ms + ") : " + e.getMessage());
        }

        return estimated;
    }

    /**
     * Maps fix.accuracy to a label; for example, 3.5 gives "good". A zero or negative accuracy
     * falls through to "excellent", and only NaN reaches "fix".
     */
    public final void updateFixQuality() {
        double acc = this.fix.accuracy;
        if (acc > 0.0D && acc <= 1.0D) {
            this.fix.quality = "ideal";
        } else if (acc <= 2.0D) {
            this.fix.quality = "excellent";
        } else if (acc <= 5.0D) {
            this.fix.quality = "good";
        } else if (acc <= 10.0D) {
            this.fix.quality = "moderate";
        } else if (acc <= 20.0D) {
            this.fix.quality = "fair";
        } else if (acc > 20.0D) {
            this.fix.quality = "poor";
        } else {
            this.fix.quality = "fix";
        }
    }

    /**
     * Returns the mode number (1, 2, 3 or 5) on success, or -1 after failCycle has put voltsHint
     * and the failure sentinel into the results. The queue is copied under lock, so the analysis
     * below runs without holding it.
     */
    public int computeSync(double voltsHint) throws JSONException {
        JSONObject[] wave;
        synchronized (lock) {
            if (rawData.size() == 0) {
                this.failCycle(" - rawData size=0", voltsHint);
                return -1;
            }
            wave = (JSONObject[]) rawData.toArray(new JSONObject[0]);
        }

        int lastIdx = wave.length - 1;

        // Mode 5 looks back config.interval ms; the other modes look back one cycle minus 100 ms.
        int windowMs;
        if (config.mode == 5) {
            windowMs = config.interval;
        } else {
            int cycleMs = config.threshold + config.delay;
            // The result is not used here.
            if (!DeviceAdapter.isVoltTab()) {
                DeviceAdapter.isVader();
            }
            windowMs = cycleMs - 100;
        }

        long windowStart = wave[lastIdx].getLong("sampleTime") - windowMs;

        double curVal = Double.POSITIVE_INFINITY;

        // Walks back from the newest sample through the window and keeps the reading with the
        // largest magnitude as curVal. Values above 1.0E22 are skipped.
        boolean ignoreOverflow;
        do {
            double sample = wave[lastIdx].optDouble("volts");
            ignoreOverflow = sample > 1.0E22D;
            if (!ignoreOverflow &&
                    (Double.isInfinite(curVal) || Math.abs(sample) > Math.abs(curVal))) {
                curVal = sample;
            }
        } while (--lastIdx >= 0 && wave[lastIdx].getLong("sampleTime") >= windowStart);

        // cursorIdx is the oldest index inside the window. hasStartJSON is true only when at least
        // one sample is older than the window, meaning the queue covers the whole window.
        int cursorIdx = lastIdx + 1;
        boolean hasStartJSON = lastIdx >= 0;

        boolean isNegative = curVal < 0.0D;

        lastIdx = wave.length - 1;
        double oppVal = Double.POSITIVE_INFINITY;

        // Second pass over the same window for the opposite extreme: the highest value when the
        // peak is negative, otherwise the lowest.
        do {
            double sample = wave[lastIdx].optDouble("volts");
            ignoreOverflow = sample > 1.0E22D;
            if (!ignoreOverflow &&
                    (Double.isInfinite(oppVal) ||
                            (isNegative ? sample > oppVal : sample < oppVal))) {
                oppVal = sample;
            }
        } while (--lastIdx >= 0 && wave[lastIdx].getLong("sampleTime") >= windowStart);

        // If every sample was above the cut-off, the opposite value falls back to curVal, which is
        // itself still infinite.
        if (Double.isInfinite(oppVal)) {
            oppVal = curVal;
        }

        if (Double.isInfinite(this.minVolts) || Double.isInfinite(this.maxVolts)) {
            Log.w("MIN/MAX", "Infinite Values");
        }

        int currentMode = config.mode;
        String failReason;

        switch (currentMode) {
            // Mode 1 locates the on and off steps from the waveform shape alone, with no GPS
            // timing.
            case 1:
                if (hasStartJSON) {
                    boolean negative = curVal < 0.0D;
                    boolean dspDone = false;
                    try {
                        int threshold = config.threshold;
                        // The window is assumed to hold two cycles. For example, threshold 1000,
                        // delay 500 and 60 samples give 3000 / 60 = 50 ms per sample, so
                        // onSamples=20, offSamples=10, and the search spans the last 30 samples.
                        // The division is done in integers before conversion to float.
                        float samplePeriod = (config.delay + threshold) * 2 / wave.length;
                        int onSamples = Math.round(threshold / samplePeriod);
                        int offSamples = Math.round(config.delay / samplePeriod);
                        int span = Math.min(wave.length, onSamples + offSamples);

                        double[] volts = new double[wave.length];
                        long[] times = new long[wave.length];

                        int last = wave.length - 1;
                        double prev = volts[last] = wave[last].getDouble("volts");
                        times[last] = wave[last].getLong("sampleTime");

                        int stopIdx = wave.length - span;
                        int idx = last - 1;
                        double onEdgeDiff = 0.0;
                        double offEdgeDiff = 0.0;
                        int onEdgeIdx = 0;
                        int offEdgeIdx = 0;

                        // Find the largest steps in both directions within the last cycle
                        while (idx > stopIdx) {
                            double cur = wave[idx].getDouble("volts");
                            volts[idx] = cur;
                            times[idx] = wave[idx].getLong("sampleTime");
                            double delta = prev - cur;
                            // prev is the later sample and cur the earlier one. The on step is
                            // where the earlier sample lies further in the peak's direction than
                            // the later one; the off step is the reverse.
                            if (Math.abs(delta) > onEdgeDiff && (negative && cur < prev || !negative && cur > prev)) {
                                onEdgeDiff = Math.abs(delta);
                                onEdgeIdx = idx;
                            }
                            if (Math.abs(delta) > offEdgeDiff && (negative && cur > prev || !negative && cur < prev)) {
                                offEdgeDiff = Math.abs(delta);
                                offEdgeIdx = idx;
                            }
                            idx--;
                            prev = cur;
                        }
                        for (; idx >= 0; idx--) {
                            volts[idx] = wave[idx].getDouble("volts");
                            times[idx] = wave[idx].getLong("sampleTime");
                        }

                        // Orders the two steps to match the duration nearer their spacing. If the
                        // gap is closer to onSamples, the on step ends at the higher index;
                        // otherwise it ends at the lower one.
                        int gap = Math.abs(onEdgeIdx - offEdgeIdx);
                        boolean onCloser = Math.abs(onSamples - gap) < Math.abs(offSamples - gap);
                        if (onCloser && onEdgeIdx < offEdgeIdx || !onCloser && onEdgeIdx > offEdgeIdx) {
                            int swap = offEdgeIdx;
                            offEdgeIdx = onEdgeIdx;
                            onEdgeIdx = swap;
                        }

                        int onIndex = findPeakIndex(wave, onEdgeIdx, true, negative);
                        this.minVolts = volts[onIndex];
                        this.onTime = new Date(times[onIndex]);

                        int offIndex = findPeakIndex(wave, offEdgeIdx, false, negative);
                        int configDelay = config.delay;
                        // For delays over 1000 ms, moves the off point back to the first sample at
                        // or before (off time - delay + 1000), then one sample further. Walking
                        // past index 0 throws, and the swallowed exception makes this mode fail.
                        if (configDelay > 1000) {
                            long latestTime = times[offIndex] - configDelay + 1000L;
                            int prevIdx;
                            while (true) {
                                prevIdx = offIndex - 1;
                                if (times[offIndex] <= latestTime) {
                                    break;
                                }
                                offIndex = prevIdx;
                            }
                            offIndex = prevIdx;
                        }
                        this.maxVolts = volts[offIndex];
                        this.offTime = new Date(times[offIndex]);

                        // Succeeds only when both extracted values are finite and not NaN.
                        double minsample = this.minVolts;
                        if (!Double.isInfinite(minsample) && !Double.isNaN(minsample)) {
                            double maxsample = this.maxVolts;
                            if (!Double.isInfinite(maxsample) && !Double.isNaN(maxsample)) {
                                dspDone = true;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (dspDone) {
                        return 1;
                    }
                    failReason = "Failed DSP";
                } else {
                    failReason = "Not enough readings";
                }
                break;

            // Mode 2 reports the window's peak and opposite extreme directly, both stamped with
            // now.
            case 2:
                this.minVolts = curVal;
                this.maxVolts = oppVal;
                this.offTime = this.onTime = this.now;
                if (Double.isInfinite(this.maxVolts) && !Double.isInfinite(this.minVolts))
                    Log.w("MIN/MAX", "Infinite Min");
                return 2;

            // Mode 3 reads the on and off voltages at fixed times on a cycle grid anchored by
            // config.timeOffset. It needs GPS sync and a queue covering the full window.
            case 3:
                if (hasStartJSON) {
                    boolean isNeg = curVal < 0.0D;
                    boolean synced = false;
                    if (haveGpsSync) {
                        sync:
                        {
                            try {
                                long lastTime = wave[wave.length - 1].getLong("sampleTime");
                                // Logs gaps over 900 ms between neighbouring samples; the pair
                                // ending at the newest sample is not checked.
                                for (int i = 1; i < wave.length - 1; i++) {
                                    long timeMs = wave[i].getLong("sampleTime");
                                    long prevTime = wave[i - 1].getLong("sampleTime");
                                    if (Math.abs(timeMs - prevTime) > 900L) {
                                        Log.d("GPSTest", "Time Jump Found. " + wave[i].getLong("sampleTime") + ", " + wave[i - 1].getLong("sampleTime"));
                                    }
                                }

                                long timeOffset = config.timeOffset;
                                long cycleMs = config.threshold + config.delay;
                                // Start of the latest cycle on the grid. For example, cycle 1500,
                                // offset 0 and lastTime 10000200 give 10000200 / 1500 = 6666, so
                                // the start is 9999000.
                                long targetTime = (lastTime - timeOffset) / cycleMs * cycleMs + timeOffset;

                                long buffer = 150L;

                                // The off phase starts at targetTime, and its first sample is
                                // taken 150 ms in. If that point is not yet covered, the previous
                                // cycle is used.
                                if (targetTime + buffer > lastTime) {
                                    targetTime -= cycleMs;
                                    Log.d("GPSTest", "cycleStart moved back one OFF cycle. cycleStart = " + targetTime);
                                }

                                int onIdx;
                                int offIdx;

                                // If the on point (start + delay + 150) is not covered yet, both
                                // readings come from the previous on phase, which starts threshold
                                // ms before targetTime. Otherwise the off reading is taken at
                                // start + 150 and the on reading at start + delay + 150. In the
                                // example above, these are 9999150 and 9999650.
                                if (config.delay + targetTime + buffer > lastTime) {
                                    long onCycleStart = targetTime - config.threshold;
                                    Log.d("GPSTest", "cycleStart moved back one ON cycle. cycleStart = " + onCycleStart);
                                    long onTarget = onCycleStart + buffer;
                                    Log.d("GPSTest", "target time for ON cycle = " + onTarget);

                                    // Finds the first sample at or after the target. Running off
                                    // the end abandons sync through break sync.
                                    for (onIdx = 0; onIdx < wave.length && wave[onIdx].getLong("sampleTime") < onTarget; onIdx++) {
                                    }

                                    if (onIdx == wave.length) {
                                        Log.d("GPSTest", "NOSYNC because the impossible has happened. i == wave.length");
                                        break sync;
                                    }

                                    this.minVolts = wave[onIdx].getDouble("volts");
                                    this.onTime = new Date(wave[onIdx].getLong("sampleTime"));

                                    long offTarget = onCycleStart + config.threshold + buffer;
                                    Log.d("GPSTest", "target time for OFF cycle = " + offTarget);

                                    for (offIdx = onIdx; offIdx < wave.length && wave[offIdx].getLong("sampleTime") < offTarget; offIdx++) {
                                    }

                                    if (offIdx == wave.length) {
                                        Log.d("GPSTest", "NOSYNC because the impossible has happened. i == wave.length");
                                        break sync;
                                    }

                                    this.maxVolts = wave[offIdx].getDouble("volts");
                                    this.offTime = new Date(wave[offIdx].getLong("sampleTime"));

                                } else {
                                    long offTarget = targetTime + buffer;
                                    Log.d("GPSTest", "target time for OFF cycle = " + offTarget);

                                    for (offIdx = 0; offIdx < wave.length && wave[offIdx].getLong("sampleTime") < offTarget; ++offIdx) {
                                    }

                                    if (offIdx == wave.length) {
                                        Log.d("GPSTest", "NOSYNC because the impossible has happened. i == wave.length");
                                        break sync;
                                    }

                                    this.maxVolts = wave[offIdx].getDouble("volts");
                                    this.offTime = new Date(wave[offIdx].getLong("sampleTime"));

                                    long onTarget = targetTime + config.delay + buffer;
                                    Log.d("GPSTest", "target time for ON cycle = " + onTarget);

                                    for (onIdx = offIdx; onIdx < wave.length && wave[onIdx].getLong("sampleTime") < onTarget; ++onIdx) {
                                    }

                                    if (onIdx == wave.length) {
                                        Log.d("GPSTest", "NOSYNC because the impossible has happened. i == wave.length");
                                        break sync;
                                    }

                                    this.minVolts = wave[onIdx].getDouble("volts");
                                    this.onTime = new Date(wave[onIdx].getLong("sampleTime"));
                                }

                                // Re-picks both values through findEdgeIndex. In this class that
                                // hook returns its index unchanged, so the samples stay the same.
                                this.minVolts = wave[this.findEdgeIndex(wave, onIdx, true, isNeg)].getDouble("volts");
                                this.maxVolts = wave[this.findEdgeIndex(wave, offIdx, false, isNeg)].getDouble("volts");

                                try {
                                    StringBuilder waveformHex = new StringBuilder();
                                    // Dumps the window when on and off are within 0.3 V or the off
                                    // value has the larger magnitude. Each entry is volts, then
                                    // the sampleTime digits after the eighth.
                                    if (Math.abs(this.minVolts - this.maxVolts) < 0.3D ||
                                            Math.abs(this.minVolts) < Math.abs(this.maxVolts)) {

                                        waveformHex.append("\n");

                                        for (int k = wave.length - 1; k >= 0; --k) {
                                            waveformHex.append(String.format("%1.3f/",
                                                    Double.valueOf(wave[k].getDouble("volts"))));
                                            waveformHex.append(String.valueOf(wave[k].getLong("sampleTime")).substring(8));
                                            waveformHex.append(", ");
                                        }

                                        Log.d("GPSTest", "Error. On V,Time: " + this.minVolts + ", " +
                                                this.onTime.getTime() + "  Off V,Time:" + this.maxVolts + ", " +
                                                this.offTime.getTime() + waveformHex.toString());
                                    }
                                } catch (Exception ignored) {
                                }

                                synced = true;
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        Log.d("GPSTest", "NOSYNC because haveGPSSync = false");
                    }

                    if (synced) {
                        return 3;
                    }
                    failReason = "Failed GPS Sync";
                } else {
                    failReason = "Not enough readings";
                }
                break;

            // Mode 5 reports the predominant value in the window as a single reading, with
            // maxVolts left infinite.
            case 5:
                boolean predomDone = false;
                try {
                    Log.w("Predom", "Predom Update complex reading");

                    int[] counter = new int[1001];
                    double[] adder = new double[1001];
                    int[] sampleTimes = new int[1001];

                    double scaleFactor = MeterConfig.rangeValue(config.precision);

                    // Only the lower 500 bins are reset here. The rest keep Java's zero defaults,
                    // so their sampleTimes start at 0 rather than -1.
                    for (int i = 0; i < 500; ++i) {
                        counter[i] = 0;
                        adder[i] = 0.0;
                        sampleTimes[i] = -1;
                    }

                    // Histogram of the readings; the fullest bin is the predominant value
                    for (int i = cursorIdx; i < wave.length; ++i) {
                        double volt = wave[i].getDouble("volts");
                        if (!(Math.abs(volt) > scaleFactor)) {
                            try {
                                // Bin 500 is zero volts, and 0 and 1000 are -scale and +scale. For
                                // example, scale 2.0 and -0.5 V give round(125) = 125, which
                                // becomes bin 375. Readings beyond the scale are skipped.
                                int bin = (int) Math.round(Math.abs(volt) / scaleFactor * 500.0D);
                                if (volt < 0.0D) {
                                    bin = 500 - bin;
                                } else {
                                    bin = bin + 500;
                                }
                                counter[bin]++;
                                adder[bin] += volt;
                                if (i > sampleTimes[bin]) {
                                    sampleTimes[bin] = i;
                                }
                            } catch (Exception e) {
                                Log.e(this.tag, "Exception: " + e.getMessage());
                            }
                        }
                    }

                    // Picks the fullest bin, and on a tie the bin holding the most recent sample.
                    int bin10bit = 0;
                    for (int i = 1; i < 1001; ++i) {
                        if (counter[i] > counter[bin10bit] || counter[i] == counter[bin10bit]
                                && sampleTimes[i] > sampleTimes[bin10bit]) {
                            bin10bit = i;
                        }
                    }

                    // An empty histogram gives an infinite result; otherwise the result is the
                    // mean of the readings in the chosen bin.
                    if (counter[bin10bit] == 0) {
                        this.minVolts = Double.POSITIVE_INFINITY;
                    } else {
                        this.minVolts = adder[bin10bit] / counter[bin10bit];
                    }

                    this.maxVolts = Double.POSITIVE_INFINITY;
                    Log.d("ValueTest", "Problem! Predom style " + this.maxVolts);
                    this.offTime = this.onTime = this.now;
                    predomDone = true;
                } catch (Exception ignored) {
                }

                if (predomDone) {
                    return 5;
                }
                failReason = "Failed Predom";
                break;

            // Modes without an algorithm here, such as 0 and 4, always end in failCycle.
            default:
                failReason = "Not in an OnOff mode";
                break;
        }

        this.failCycle(failReason, voltsHint);
        return -1;
    }

    /**
     * Returns null when no reading is due, as in onMode or between sampleInterval calls. Any
     * exception is swallowed, and whatever result was built so far is returned.
     */
    public final ReadingResult buildResult(double volts, boolean isMetered, boolean isDevice) {
        ReadingResult result = null;
        try {
            boolean skip = skipSampling;

            // Queues the reading only when now is set, sampling is not skipped, and an onMode
            // waveform is not already complete.
            if (this.now != null && (!onMode || !waveformDone) && !skip) {
                this.addSampleToRawData(volts);
            }

            int sample = ++callCount;
            updateCount++;

            if (!onMode) {
                // With skipSampling true, a reading is built on every call.
                if (skip || sample % sampleInterval == 0) {
                    result = new ReadingResult();
                    int mode = config.mode;
                    boolean supported = mode == 1 || mode == 2 || mode == 3 || mode == 5;
                    if (!skip && supported) {
                        result.status = this.computeSync(volts);
                        result.voltage = this.minVolts;
                        result.valid = true;
                        result.startTime = this.onTime.getTime();
                        // For status 5, maxVolts is infinite, so current and endTime are left
                        // unset.
                        if (result.status != 5) {
                            result.current = this.maxVolts;
                            result.valid = true;
                            result.endTime = this.offTime.getTime();
                        }
                    } else {
                        // Unsupported modes, or skipped sampling, report the adjusted raw value
                        // stamped with now.
                        result.voltage = adjustVolts(volts);
                        result.valid = true;
                        result.startTime = this.now.getTime();
                    }
                }

                boolean startedLog;
                // From the 30th call on, starts the command-7 thread once when metered and the
                // command-6 thread once when on a device. The static flags stop later calls from
                // starting them again.
                if (!isMetered || callCount < 30 || syncThreadStarted) {
                    startedLog = false;
                } else {
                    syncThreadStarted = true;
                    new Thread(new CommandRunnable(7)).start();
                    startedLog = true;
                }

                boolean startedDeviceLog = true;
                if (!isDevice || callCount < 30 || deviceThreadStarted) {
                    startedDeviceLog = false;
                } else {
                    deviceThreadStarted = true;
                    new Thread(new CommandRunnable(6)).start();
                }

                // Creates a result just to carry which thread started on this call when none was
                // built above.
                if (startedLog || startedDeviceLog) {
                    if (result == null) {
                        result = new ReadingResult();
                    }
                    result.logging = startedLog;
                    result.done = startedDeviceLog;
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Called from parseVoltsTime when a large count breaks sync in modes 3 or 4.
     */
    public static void clearRawData() {
        synchronized (lock) {
            rawData.clear();
        }
    }

    /**
     * Reads "ddmm.mmmm" for latitude and "dddmm.mmmm" for longitude into decimal degrees. For
     * example, "4807.038" gives 48 + 07.038/60 ≈ 48.1173. A null or unparseable value gives 0.0.
     */
    public static double parseCoordinate(String coord, boolean isLongitude) {
        if (coord == null) return 0.0;
        int dotIndex = coord.indexOf(".");
        String a = null;
        String b = null;
        try {
            // Without a dot, indexOf gives -1 and substring throws. Both parts then stay null, and
            // the whole string is parsed as a plain number.
            a = coord.substring(0, dotIndex);
            b = coord.substring(dotIndex + 1);
        } catch (Exception ignored) {
        }

        try {
            if (a != null && b != null) {
                int minuteIndex = isLongitude ? 3 : 2;
                double minutes = Double.parseDouble(a.substring(minuteIndex, minuteIndex + 2) + "." + b) / 60.0;
                double degrees = Double.parseDouble(a.substring(0, minuteIndex));
                return degrees + minutes;
            } else {
                return Double.parseDouble(coord);
            }
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Removes every CRLF pair, then at most one leading comma; for example, ",abc\r\n" becomes
     * "abc".
     */
    public static String stripLeadingComma(String value) {
        String cleaned = value.replaceAll("\r\n", "");
        return cleaned.startsWith(",") ? cleaned.substring(1) : cleaned;
    }

    /**
     * Walks back from startIdx while each earlier sample moves further toward the peak, and
     * returns the last index reached. For example, volts 5, 4, 4, 3 at indices 0 to 3 with a
     * search for higher values, starting at 3, return 0. Exceptions while reading a sample are
     * swallowed, and the scan goes on at the next lower index.
     */
    public static int findPeakIndex(JSONObject[] cycle, int startIdx, boolean ascending, boolean negative) {
        int lastIdx = startIdx;

        // True means searching for higher values (an ascending positive peak, or a descending
        // negative one); false means searching for lower values.
        boolean flag = ascending && !negative || !ascending && negative;

        // Walk backwards while the value keeps moving towards the peak, tolerating up to two equal samples
        for (int idx = lastIdx - 1; idx > -1; idx--) {
            try {
                double next = cycle[idx + 1].getDouble("volts");
                double current = cycle[idx].getDouble("volts");

                // A flat step is accepted only if the next one or two earlier samples resume the
                // trend. The scan then jumps over the flat samples.
                if (!(flag && current > next || !flag && current < next)) {
                    if (current != next) {
                        return lastIdx;
                    }
                    int skipIdx = idx - 1;
                    double prior = cycle[skipIdx].getDouble("volts");
                    if (!(flag && prior > current || !flag && prior < current)) {
                        if (prior != current) {
                            return lastIdx;
                        }
                        skipIdx = idx - 2;
                        double check = cycle[skipIdx].getDouble("volts");
                        if (!(flag && check > prior || !flag && check < prior)) {
                            return lastIdx;
                        }
                    }
                    idx = skipIdx;
                }
                lastIdx = idx;
            } catch (Exception ignored) {
            }
        }

        return lastIdx;
    }

    /**
     * Marks a failed cycle: the hint becomes the on value, and maxVolts gets the 1.4E23 sentinel,
     * which computeSync skips as above its 1.0E22 cut-off.
     */
    public final void failCycle(String failReason, double voltsHint) {
        this.minVolts = voltsHint;
        this.maxVolts = 1.4E23D;
        this.offTime = this.onTime = this.now;
        Log.w("ALG-ONOFF", "cycle sample failed " + failReason);
    }

    /**
     * Any latitude direction other than exactly "S" counts as north, and any longitude direction
     * other than "W" counts as east. South and west negate the parsed degrees.
     */
    public final void setPosition(String latStr, String latDir, String lonStr, String lonDir) {
        if (latDir == null || latDir.trim().isEmpty() || !latDir.equals("S")) {
            latDir = "N";
        }

        if (lonDir == null || lonDir.trim().isEmpty() || !lonDir.equals("W")) {
            lonDir = "E";
        }

        double lat = parseCoordinate(latStr, false);
        double lon = parseCoordinate(lonStr, true);

        if (latDir.equals("S")) {
            lat = -lat;
        }

        this.fix.latitude = lat;

        if (lonDir.equals("W")) {
            lon = -lon;
        }

        this.fix.longitude = lon;
    }

    /**
     * Splits source.first into segments that start at the delimiter with one of the separator keys
     * and end at the earliest separator after that key. Both separators and delimiter must be set
     * before calling.
     */
    public final ArrayList parseSentences(ValuePair source) {
        ArrayList output = new ArrayList();
        String remaining = (String) source.first;
        int nextStart;

        do {
            nextStart = remaining.indexOf(this.delimiter);
            if (nextStart == -1) {
                return output;
            }

            int windowLimit = remaining.length();
            String[] keys = this.separators;
            int keyCount = keys.length;

            for (int matchIdx = 0; matchIdx < keyCount; ++matchIdx) {
                String key = keys[matchIdx];
                if (remaining.substring(nextStart).startsWith(key)) {
                    int scanIdx = key.length() + nextStart;
                    String[] seps = this.separators;
                    int sepCount = seps.length;

                    for (int i = 0; i < sepCount; ++i) {
                        String sep = seps[i];
                        int pos = remaining.indexOf(sep, scanIdx);
                        if (pos != -1 && pos < windowLimit) {
                            windowLimit = pos;
                        }
                    }

                    // startIdx and windowLimit are offsets into the shortened remaining text, not
                    // into source.first, once earlier segments have been cut off. The returned
                    // entry is added as it is, including null.
                    Result entry = this.createSegment(source, key, nextStart, windowLimit);
                    output.add(entry);
                    break;
                }
            }

            // Drops everything before the segment end. When no key matched, windowLimit is the
            // full length, so all remaining text is dropped.
            remaining = remaining.substring(windowLimit);
        } while (true);
    }

    /**
     * Hook that builds a segment result; this class returns null.
     */
    public Result createSegment(ValuePair source, String start, int startIdx, int windowLimit) {
        return null;
    }

    /**
     * Hook that refines an index found in mode 3; this class returns startIdx unchanged.
     */
    public int findEdgeIndex(JSONObject[] cycle, int startIdx, boolean ascending, boolean negative) {
        return startIdx;
    }

    /**
     * Hook applied to raw readings when no algorithm runs; this class returns the value unchanged.
     */
    public double adjustVolts(double volts) {
        return volts;
    }
}
