/*
 * Runs one of several unrelated jobs selected by the kind passed to the constructor; each case
 * casts target to the type it needs. Most cases do one short step and return, such as invalidating
 * a menu, reporting full draw, toggling popups, settling a side sheet or updating scan and meter
 * widgets. Case 3 copies an app locale into the platform locale service on API 33 and later, and
 * case 4 recreates an activity, trying a reflective relaunch on releases below 28. The default
 * case is a blocking consumer loop: it waits on the WaveFragment's shared list under that list's
 * monitor and takes readings from index 0. It optionally stores each reading in a ring buffer,
 * keeps the adapter list, the signed peak and the opposite extreme current, and posts a
 * WaveRefreshTask to the UI thread. That loop returns only after running becomes false, so the
 * default kind blocks whichever thread runs it.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.pelsavik.android.mcmlibs.DeviceScanActivity;
import com.pelsavik.android.vmlite.MainActivity;

import app.core2.AppLocaleManager;
import app.core2.LanguageTags;
import app.core2.LocaleManagerApi;
import app.core2.LocaleServiceKey;
import app.core2.ReceiverHost;

import app.connection.SheetStateUpdater;
import app.data.AppUtils;
import app.datalog.ButtonClickListener;
import app.datalog.RingBuffer;
import app.datalog.WaveFragment;
import app.datalog.WaveRefreshTask;
import app.datalog.WaveformAdapter;
import app.device2.AppConstants;
import androidx.customview.widget.ViewDragHelper;

import androidx.core.app.ActivityRecreator;
import androidx.core.os.LocaleListCompat;
import androidx.core.os.LocaleListPlatformWrapper;

import app.textfield.PopupController;
import app.textfield.PopupStateTracker;

import androidx.core.app.LifecycleCheckCallbacks;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Runs one of several small tasks, chosen by kind. The object in target must have the type that
 * the chosen case casts it to, or run throws ClassCastException. The value 5, and any other number
 * not listed, falls through to default and treats target as a WaveFragment.
 */
public final class b_2 implements Runnable {
    /**
     * Selects the case in run; it is fixed at construction, so one instance always performs the
     * same job.
     */
    public final int kind;
    /**
     * The object each case casts before use, for example a Context for kind 3, an Activity for
     * kind 4 and a SheetStateUpdater for kind 6.
     */
    public final Object target;

    /**
     * Stores both values without checking them; a kind paired with the wrong target type fails
     * only when run performs its cast.
     */
    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ComponentActivity) this.target).invalidateOptionsMenu();
                return;
            case 1:
                ComponentDialog.backPressed((ComponentDialog) this.target);
                return;
            case 2:
                ((FullyDrawnReporter) this.target).reportFullyDrawn();
                return;
            case 3: {
                Context context = (Context) this.target;
                // On releases below API 33 nothing is read or written here, and only the migrated
                // flag below is set.
                if (Build.VERSION.SDK_INT >= 33) {
                    LocaleServiceKey localeServiceKey = AppLocaleManager.serviceKey;
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // The value 1 is PackageManager.COMPONENT_ENABLED_STATE_ENABLED. The block
                    // runs only while the holder service has not been explicitly enabled, and
                    // because it enables the service at the end, later runs skip the work.
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        LocaleListCompat locales;
                        // When AppConstants.useLocaleList() returns true, the locales come from
                        // the platform locale service reached through a registered manager.
                        // Otherwise they come from AppLocaleManager.storedLocales, with null
                        // treated as empty.
                        if (AppConstants.useLocaleList()) {
                            Object localeService = null;
                            // The first registered manager that is still alive and has a context
                            // supplies the locale service. Cleared references and null contexts
                            // are skipped. If none qualifies, the empty locale list is used instead.
                            for (WeakReference reference : (Iterable<WeakReference>) AppLocaleManager.contexts) {
                                AppLocaleManager appLocaleManager = (AppLocaleManager) reference.get();
                                if (appLocaleManager == null) {
                                    continue;
                                }
                                Context managerContext = ((ReceiverHost) appLocaleManager).context;
                                if (managerContext != null) {
                                    // "locale" is Context.LOCALE_SERVICE, so this is the platform
                                    // locale manager that LocaleManagerApi.getLocales reads next.
                                    localeService = managerContext.getSystemService("locale");
                                    break;
                                }
                            }
                            if (localeService != null) {
                                LocaleList localeList = LocaleManagerApi.getLocales(localeService);
                                locales = new LocaleListCompat(new LocaleListPlatformWrapper(localeList));
                            } else {
                                locales = LocaleListCompat.sEmptyLocaleList;
                            }
                        } else {
                            locales = AppLocaleManager.storedLocales;
                            if (locales == null) {
                                locales = LocaleListCompat.sEmptyLocaleList;
                            }
                        }
                        // The tag from AppUtils.getAppLocaleTag is written to the platform only
                        // when the list found above is empty, so a locale already set is never
                        // overwritten. If the context has no locale service, nothing is written,
                        // but the component is still enabled.
                        if (locales.mImpl.isEmpty()) {
                            String appLocaleTag = AppUtils.getAppLocaleTag(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                LocaleManagerApi.setLocales(systemService, LanguageTags.forTag(appLocaleTag));
                            }
                        }
                        // The flags value 1 is PackageManager.DONT_KILL_APP. Enabling happens
                        // after the write, so an exception in the write leaves the service
                        // disabled and the whole check runs again on a later run.
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Set on every path that returns normally, including API levels below 33 and the
                // case where the service was already enabled.
                AppLocaleManager.migrated = true;
                return;
            }
            case 4: {
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone, and neither the reflective nor the plain
                // recreate runs.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    boolean recreated = false;
                    // From API 28 on, the platform recreate is called directly. Below that, the
                    // reflective route through ActivityRecreator is tried first, and the plain
                    // recreate is the fallback.
                    if (sdk < 28) {
                        Class recordClass = ActivityRecreator.activityThreadClass;
                        boolean isApi26Or27 = sdk == 26 || sdk == 27;
                        // The reflective path needs at least one of the two performStopActivity
                        // methods, and on API 26 and 27 also requestRelaunchActivity. Without them
                        // it falls through to the plain recreate below.
                        if (!(isApi26Or27 && ActivityRecreator.requestRelaunchActivityMethod == null || ActivityRecreator.performStopActivity2ParamsMethod == null && ActivityRecreator.performStopActivity3ParamsMethod == null)) {
                            try {
                                // A null token or null main-thread object leaves recreated false,
                                // so control reaches the plain recreate at the end.
                                Object token = ActivityRecreator.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = ActivityRecreator.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        Application application = activity.getApplication();
                                        // The lifecycle callback is registered before the
                                        // relaunch. The two posts to the same handler bracket it:
                                        // the first is queued before the relaunch call, and the
                                        // second is in finally so it is queued even when the call
                                        // throws.
                                        LifecycleCheckCallbacks recreateCallback = new LifecycleCheckCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(recreateCallback);
                                        Handler handler = ActivityRecreator.mainHandler;
                                        handler.post(new androidx.appcompat.widget.j_2(recreateCallback, token, 1));
                                        try {
                                            // Only API 26 and 27 use requestRelaunchActivity on
                                            // the main-thread object. The other releases below 28
                                            // call recreate, still inside the same callback
                                            // bracketing.
                                            if (isApi26Or27) {
                                                Method method = ActivityRecreator.requestRelaunchActivityMethod;
                                                // The arguments must match the parameter list of
                                                // requestRelaunchActivity. A mismatch throws, is
                                                // caught below, and ends in a plain recreate.
                                                method.invoke(mainThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new androidx.appcompat.widget.j_2(application, recreateCallback, 2));
                                        }
                                        // Reached only if the relaunch or recreate returned
                                        // normally. An exception skips it, passes through finally
                                        // and is swallowed by the outer catch, so recreated stays
                                        // false and the plain recreate runs.
                                        recreated = true;
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                    } else {
                        Class recordClass = ActivityRecreator.activityThreadClass;
                        activity.recreate();
                        recreated = true;
                    }
                    // fall back to a plain recreate when the relaunch could not be done
                    if (!recreated) {
                        activity.recreate();
                    }
                }
                return;
            }
            case 6: {
                SheetStateUpdater sheetStateUpdater = (SheetStateUpdater) this.target;
                // pending is cleared first, so it reads false on every exit path of this case,
                // including the early returns.
                sheetStateUpdater.pending = false;
                ViewDragHelper dragHelper = ((SideSheetBehavior) sheetStateUpdater.sheet).viewDragHelper;
                // While the drag helper is still settling, the target state is applied again. Once
                // it stops, targetState is passed to setStateInternal only when the state is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetStateUpdater.applyState(sheetStateUpdater.targetState);
                    return;
                }
                SideSheetBehavior<?> sideSheetBehavior = (SideSheetBehavior) sheetStateUpdater.sheet;
                if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.setStateInternal(sheetStateUpdater.targetState);
                    return;
                }
                return;
            }
            case 7:
                ((PopupController) this.target).setPopupShowing(true);
                return;
            case 8: {
                PopupStateTracker popupStateTracker = (PopupStateTracker) this.target;
                // The same value goes to setPopupShowing and into wasShowing, so the tracker's
                // stored state matches what the dropdown reports at this moment.
                boolean isPopupShowing = popupStateTracker.dropdown.isPopupShowing();
                popupStateTracker.setPopupShowing(isPopupShowing);
                popupStateTracker.wasShowing = isPopupShowing;
                return;
            }
            case 9: {
                DeviceScanActivity deviceScanActivity = (DeviceScanActivity) this.target;
                // 4 is View.INVISIBLE and 0 is View.VISIBLE. The progress bar keeps its layout
                // space while hidden, and the scan button is shown again.
                deviceScanActivity.scanProgressBar.setVisibility(4);
                deviceScanActivity.scanButton.setVisibility(0);
                return;
            }
            case 10: {
                MainActivity mainActivity = (MainActivity) this.target;
                try {
                    // getString throws JSONException for a missing key, which the catch only logs.
                    // If just the second key is missing, the on-voltage text has already been
                    // updated while the off text keeps its old value.
                    mainActivity.voltageOnText.setText(mainActivity.deviceInfo.getString("voltsonstr"));
                    mainActivity.voltageOffText.setText(mainActivity.deviceInfo.getString("voltsoffstr"));
                } catch (Exception e2) {
                    StringBuilder sb = new StringBuilder("updateDisplayedReading() EXCEPTION: ");
                    sb.append(e2.getMessage());
                    Log.d("MainActivity", sb.toString());
                }
                return;
            }
            case 11:
                ((ButtonClickListener) this.target).fragment.voltMeterButton.setEnabled(true);
                return;
            default: {
                WaveFragment waveFragment = (WaveFragment) this.target;
                // running is tested both here and in the inner wait loop. A reading already taken
                // when running turns false is still processed before this loop ends.
                while (waveFragment.running) {
                    JSONObject reading;
                    // The list is read and changed only while its monitor is held. wait() releases
                    // that monitor until a notify, an interrupt or a spurious wakeup, after which
                    // running and emptiness are checked again.
                    synchronized (waveFragment.list) {
                        reading = null;
                        while (waveFragment.running) {
                            try {
                                if (waveFragment.list.isEmpty()) {
                                    waveFragment.list.wait();
                                    continue;
                                }
                                // The element at index 0 is read and removed in the same
                                // synchronized block, and the inner loop then exits with it in
                                // reading.
                                reading = (JSONObject) waveFragment.list.get(0);
                            } catch (InterruptedException unused) {
                                continue;
                            }
                            waveFragment.list.remove(0);
                            break;
                        }
                    }
                    // reading is null only when running turned false before an element was taken.
                    // Continuing lets the outer condition end the loop.
                    if (reading == null) {
                        continue;
                    }
                    Log.d("WaveTest", "reading added");
                    // recording controls only the ring buffer. The display processing below runs
                    // whether or not the reading is stored there.
                    if (waveFragment.recording) {
                        // append to the circular history, overwriting the oldest entry when full
                        RingBuffer waveData = waveFragment.waveData;
                        Object[] items = waveData.items;
                        int end = waveData.tail;
                        // tail moves forward before the wrap check. With 4 slots and tail 3, the
                        // reading goes into slot 3 and tail becomes 4, then wraps to 0.
                        int nextEnd = waveData.tail = end + 1;
                        items[end] = reading;
                        if (nextEnd >= items.length) {
                            waveData.tail = 0;
                        }
                        // count grows until it reaches capacity. After that, each write has
                        // overwritten the oldest slot, so head moves forward instead and wraps
                        // from length-1 to 0; with 4 slots, count 4 and head 3, head becomes 0.
                        int size = waveData.count;
                        if (size < items.length) {
                            waveData.count = size + 1;
                        } else {
                            int start = waveData.head;
                            if (start == items.length - 1) {
                                waveData.head = 0;
                            } else {
                                waveData.head = start + 1;
                            }
                        }
                    }
                    // onOff chooses between two modes. One reads both volts keys on every reading
                    // and trims by count; the other samples one value every readCount readings and
                    // trims by time.
                    if (waveFragment.onOff) {
                        try {
                            double on;
                            // A string-valued on field is replaced by maxReading, and a
                            // string-valued off field by targetReadings.
                            if (reading.get(waveFragment.voltsOnKey).getClass() == String.class) {
                                on = waveFragment.maxReading;
                            } else {
                                on = reading.getDouble(waveFragment.voltsOnKey);
                            }
                            double off;
                            if (reading.get(waveFragment.voltsOffKey).getClass() == String.class) {
                                off = waveFragment.targetReadings;
                            } else {
                                off = reading.getDouble(waveFragment.voltsOffKey);
                            }
                            // A reading whose on or off magnitude exceeds rangeVolts is skipped
                            // entirely, so it never reaches the adapter or the extremes.
                            if (Math.abs(on) > waveFragment.rangeVolts) {
                                continue;
                            }
                            if (Math.abs(off) > waveFragment.rangeVolts) {
                                continue;
                            }
                            // New readings go in at index 0, so the front of the adapter's list
                            // always holds the newest reading.
                            waveFragment.adapter.data.add(0, reading);
                            boolean signChanged;
                            boolean currentChanged;
                            boolean targetChanged;
                            // maxReading holds the signed reading of largest magnitude, and
                            // waitingForStart is true while that peak is negative. targetReadings
                            // holds the other extreme: the largest value when the peak is
                            // negative, the smallest when it is positive.
                            if (Math.max(Math.abs(on), Math.abs(off)) > Math.abs(waveFragment.maxReading)) {
                                double previous = waveFragment.maxReading;
                                double peak;
                                // When the two magnitudes are equal, off becomes the peak.
                                if (Math.abs(on) > Math.abs(off)) {
                                    peak = on;
                                } else {
                                    peak = off;
                                }
                                waveFragment.maxReading = peak;
                                if (waveFragment.waitingForStart != peak < 0.0d) {
                                    boolean negative = peak < 0.0d;
                                    waveFragment.waitingForStart = negative;
                                    // A previous peak of exactly 0.0 becomes a ±1000 sentinel.
                                    // Example: maxReading 0, waitingForStart false, on -3, off 2
                                    // gives peak -3, waitingForStart true, targetReadings -1000;
                                    // then extreme max(-3, 2) = 2 beats -1000, so targetReadings
                                    // becomes 2.
                                    if (previous == 0.0d) {
                                        previous = negative ? -1000.0d : 1000.0d;
                                    }
                                    waveFragment.targetReadings = previous;
                                    signChanged = true;
                                } else {
                                    signChanged = false;
                                }
                                currentChanged = true;
                            } else {
                                signChanged = false;
                                currentChanged = false;
                            }
                            double extreme;
                            // A negative peak makes the opposite extreme the largest of on and
                            // off; a positive peak makes it the smallest.
                            if (waveFragment.waitingForStart) {
                                extreme = Math.max(on, off);
                            } else {
                                extreme = Math.min(on, off);
                            }
                            if (waveFragment.waitingForStart) {
                                if (extreme > waveFragment.targetReadings) {
                                    waveFragment.targetReadings = extreme;
                                    targetChanged = true;
                                } else {
                                    // targetChanged also reports a sign flip, because
                                    // targetReadings was reset above even when this reading does
                                    // not move it further.
                                    targetChanged = signChanged;
                                }
                            } else if (extreme < waveFragment.targetReadings) {
                                waveFragment.targetReadings = extreme;
                                targetChanged = true;
                            } else {
                                targetChanged = signChanged;
                            }
                            // Once the adapter reports more than 200 items, each new reading
                            // causes one removal from the end of the list, together with any
                            // rescans that removal needs.
                            if (waveFragment.adapter.getItemCount() > 200) {
                                // drop the oldest reading and recompute the extremes it may have held;
                                // failures here are ignored
                                try {
                                    double lastOn;
                                    // As when readings are first read, a string value stands for
                                    // maxReading or targetReadings. Such an entry therefore
                                    // compares equal to the current value and can trigger a
                                    // rescan.
                                    if (waveFragment.adapter.getLastItem().get(waveFragment.voltsOnKey).getClass() == String.class) {
                                        lastOn = waveFragment.maxReading;
                                    } else {
                                        lastOn = waveFragment.adapter.getLastItem().getDouble(waveFragment.voltsOnKey);
                                    }
                                    double lastOff;
                                    if (waveFragment.adapter.getLastItem().get(waveFragment.voltsOffKey).getClass() == String.class) {
                                        lastOff = waveFragment.targetReadings;
                                    } else {
                                        lastOff = waveFragment.adapter.getLastItem().getDouble(waveFragment.voltsOffKey);
                                    }
                                    boolean targetRemoved;
                                    // The target check is skipped when this reading moved the
                                    // target without a sign flip, since the new target then comes
                                    // from the newest reading, which stays in the list.
                                    if (!targetChanged || signChanged) {
                                        double target = waveFragment.targetReadings;
                                        targetRemoved = lastOff == target || lastOn == target;
                                    } else {
                                        targetRemoved = false;
                                    }
                                    boolean currentRemoved;
                                    // maxReading is rescanned only when this reading did not set
                                    // it and the dropped reading held it.
                                    if (!currentChanged) {
                                        double current = waveFragment.maxReading;
                                        currentRemoved = lastOn == current || lastOff == current;
                                    } else {
                                        currentRemoved = false;
                                    }
                                    WaveformAdapter adapter = waveFragment.adapter;
                                    // The entry is removed before either rescan, so both rescans
                                    // see only the remaining entries.
                                    adapter.data.remove(adapter.getLastItem());
                                    if (currentRemoved) {
                                        Iterator entries = waveFragment.adapter.data.iterator();
                                        double peak = 0.0d;
                                        while (entries.hasNext()) {
                                            JSONObject entry = (JSONObject) entries.next();
                                            // A string on value stands for the peak, as when it was listed.
                                            double value = entry.get(waveFragment.voltsOnKey).getClass() == String.class
                                                    ? waveFragment.maxReading : entry.getDouble(waveFragment.voltsOnKey);
                                            double current = waveFragment.maxReading;
                                            // Finding an entry equal to the current peak proves
                                            // that the peak is still in the list, so the scan
                                            // stops and keeps it.
                                            if (value == current) {
                                                peak = current;
                                                break;
                                            }
                                            if (Math.abs(entry.getDouble(waveFragment.voltsOnKey)) > Math.abs(peak)) {
                                                peak = entry.getDouble(waveFragment.voltsOnKey);
                                                currentChanged = true;
                                            }
                                        }
                                        // If the rescanned peak has the other sign,
                                        // waitingForStart flips and the opposite extreme must be
                                        // rescanned in the new direction.
                                        if (waveFragment.waitingForStart != peak < 0.0d) {
                                            waveFragment.waitingForStart = peak < 0.0d;
                                            targetRemoved = true;
                                        }
                                        waveFragment.maxReading = peak;
                                    }
                                    if (targetRemoved) {
                                        // The scan starts from the sentinel for the current
                                        // direction. It stops early at an entry that still holds
                                        // the current target, or at a string off value, keeping
                                        // the target unchanged.
                                        double newTarget = waveFragment.waitingForStart ? -1000.0d : 1000.0d;
                                        Iterator entries = waveFragment.adapter.data.iterator();
                                        while (entries.hasNext()) {
                                            JSONObject entry = (JSONObject) entries.next();
                                            if (entry.get(waveFragment.voltsOffKey).getClass() == String.class
                                                    || entry.getDouble(waveFragment.voltsOffKey) == waveFragment.targetReadings) {
                                                newTarget = waveFragment.targetReadings;
                                                break;
                                            }
                                            if (waveFragment.waitingForStart
                                                    ? entry.getDouble(waveFragment.voltsOffKey) > newTarget
                                                    : entry.getDouble(waveFragment.voltsOffKey) < newTarget) {
                                                newTarget = entry.getDouble(waveFragment.voltsOffKey);
                                                targetChanged = true;
                                            }
                                        }
                                        waveFragment.targetReadings = newTarget;
                                    }
                                } catch (Exception unused) {
                                }
                            }
                            // The two flags tell the refresh task whether the opposite extreme or
                            // the peak changed. The last argument is 0 on this path and 1 on the
                            // single-value path.
                            waveFragment.getActivity().runOnUiThread(new WaveRefreshTask(waveFragment, targetChanged, currentChanged, 0));
                        } catch (Exception e3) {
                            StringBuilder message = new StringBuilder("Exception in AddReading(). ");
                            message.append(e3.getMessage());
                            Log.d("WaveTest", message.toString());
                        }
                    } else {
                        // count increases for every reading in this mode, and only every
                        // readCount-th reading is processed. With readCount 5, the 5th reading
                        // after each reset is handled, though skipped readings may already be in
                        // the ring buffer.
                        if (++waveFragment.count % waveFragment.readCount != 0) {
                            continue;
                        }
                        try {
                            double value;
                            // A string on value counts as 0.0. That passes the range check but can
                            // never beat the stored peak's magnitude.
                            if (reading.get(waveFragment.voltsOnKey).getClass() == String.class) {
                                value = 0.0d;
                            } else {
                                value = reading.getDouble(waveFragment.voltsOnKey);
                            }
                            if (Math.abs(value) > waveFragment.rangeVolts) {
                                continue;
                            }
                            waveFragment.adapter.data.add(0, reading);
                            double lastValue = 0.0d;
                            boolean signChanged;
                            boolean targetChanged;
                            boolean currentChanged;
                            // Example: maxReading 2, waitingForStart false, value -5 gives
                            // targetReadings 2, waitingForStart true and maxReading -5, with all
                            // three flags set.
                            if (Math.abs(value) > Math.abs(waveFragment.maxReading)) {
                                if (waveFragment.waitingForStart != value < 0.0d) {
                                    waveFragment.targetReadings = waveFragment.maxReading;
                                    waveFragment.waitingForStart = value < 0.0d;
                                    signChanged = true;
                                    targetChanged = true;
                                } else {
                                    signChanged = false;
                                    targetChanged = false;
                                }
                                waveFragment.maxReading = value;
                                currentChanged = true;
                            } else {
                                signChanged = false;
                                currentChanged = false;
                                targetChanged = false;
                            }
                            // After a sign flip the target was just taken from the old peak, so it
                            // is not compared with this value.
                            if (!signChanged) {
                                if (waveFragment.waitingForStart) {
                                    if (value > waveFragment.targetReadings) {
                                        waveFragment.targetReadings = value;
                                        targetChanged = true;
                                    }
                                } else if (value < waveFragment.targetReadings) {
                                    waveFragment.targetReadings = value;
                                    targetChanged = true;
                                }
                            }
                            if (waveFragment.count % 1 == 0) {
                                boolean targetRemoved = false;
                                // Resetting count means the next processed reading again comes
                                // readCount readings later.
                                waveFragment.count = 0;
                                // failures while trimming old readings are ignored
                                try {
                                    // Example: onTimeKey 60000 and pendingRange 30 give cutoff
                                    // 30000. Entries at the end of the list with earlier times are
                                    // removed one at a time until the last one is at or after the
                                    // cutoff.
                                    long cutoff = reading.getLong(waveFragment.onTimeKey) - waveFragment.pendingRange * 1000;
                                    boolean currentRemoved = false;
                                    // discard readings older than the configured time span
                                    while (waveFragment.adapter.getLastItem().getLong(waveFragment.onTimeKey) < cutoff) {
                                        if (waveFragment.adapter.getLastItem().get(waveFragment.voltsOnKey).getClass() != String.class) {
                                            // lastValue is reset to 0.0 after each removal, so an
                                            // entry with a string on value is compared as 0.0.
                                            lastValue = waveFragment.adapter.getLastItem().getDouble(waveFragment.voltsOnKey);
                                        }
                                        // Only the first match needs recording. The checks are
                                        // skipped when this reading already set the value, since
                                        // the newest entry is kept.
                                        if (!targetChanged && !targetRemoved) {
                                            if (lastValue == waveFragment.targetReadings) {
                                                targetRemoved = true;
                                            }
                                        }
                                        if (!currentChanged && !currentRemoved) {
                                            if (lastValue == waveFragment.maxReading) {
                                                currentRemoved = true;
                                            }
                                        }
                                        WaveformAdapter adapter = waveFragment.adapter;
                                        adapter.data.remove(adapter.getLastItem());
                                        lastValue = 0.0d;
                                    }
                                    if (targetRemoved) {
                                        double newTarget;
                                        // This rescan uses on values against a ±1000 sentinel. It
                                        // stops early at a string entry or at one still equal to
                                        // the current target.
                                        if (waveFragment.waitingForStart) {
                                            Iterator entries = waveFragment.adapter.data.iterator();
                                            newTarget = -1000.0d;
                                            while (entries.hasNext()) {
                                                JSONObject entry = (JSONObject) entries.next();
                                                if (entry.get(waveFragment.voltsOnKey).getClass() == String.class
                                                        || entry.getDouble(waveFragment.voltsOnKey) == waveFragment.targetReadings) {
                                                    newTarget = waveFragment.targetReadings;
                                                    break;
                                                }
                                                if (entry.getDouble(waveFragment.voltsOnKey) > newTarget) {
                                                    newTarget = entry.getDouble(waveFragment.voltsOnKey);
                                                    targetChanged = true;
                                                }
                                            }
                                        } else {
                                            Iterator entries = waveFragment.adapter.data.iterator();
                                            newTarget = 1000.0d;
                                            while (entries.hasNext()) {
                                                JSONObject entry = (JSONObject) entries.next();
                                                if (entry.get(waveFragment.voltsOnKey).getClass() == String.class
                                                        || entry.getDouble(waveFragment.voltsOnKey) == waveFragment.targetReadings) {
                                                    newTarget = waveFragment.targetReadings;
                                                    break;
                                                }
                                                if (entry.getDouble(waveFragment.voltsOnKey) < newTarget) {
                                                    newTarget = entry.getDouble(waveFragment.voltsOnKey);
                                                    targetChanged = true;
                                                }
                                            }
                                        }
                                        waveFragment.targetReadings = newTarget;
                                    }
                                    if (currentRemoved) {
                                        Iterator entries = waveFragment.adapter.data.iterator();
                                        double peak = 0.0d;
                                        while (entries.hasNext()) {
                                            JSONObject entry = (JSONObject) entries.next();
                                            // A string value counts as 0.0 here too.
                                            double itemValue = entry.get(waveFragment.voltsOnKey).getClass() == String.class
                                                    ? 0.0d : entry.getDouble(waveFragment.voltsOnKey);
                                            double current = waveFragment.maxReading;
                                            // An entry equal to the current peak ends the scan and
                                            // keeps that peak. Otherwise the largest magnitude
                                            // among the remaining entries becomes the new peak,
                                            // and 0.0 if none exceeds it.
                                            if (itemValue == current) {
                                                peak = current;
                                                break;
                                            }
                                            if (Math.abs(itemValue) > Math.abs(peak)) {
                                                peak = itemValue;
                                                currentChanged = true;
                                            }
                                        }
                                        waveFragment.maxReading = peak;
                                    }
                                } catch (Exception unused) {
                                }
                            }
                            Activity activity = waveFragment.getActivity();
                            // The refresh is posted with 1, which marks the single-value path. It
                            // carries the flags so the UI thread knows which extremes changed.
                            activity.runOnUiThread(new WaveRefreshTask(waveFragment, targetChanged, currentChanged, 1));
                        } catch (Exception e4) {
                            StringBuilder message = new StringBuilder("Exception in AddReading(). ");
                            message.append(e4.getMessage());
                            Log.d("WaveTest", message.toString());
                        }
                    }
                }
                return;
            }
        }
    }
}
