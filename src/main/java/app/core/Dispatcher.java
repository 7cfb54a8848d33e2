/*
 * Runs one of several deferred actions, chosen by the kind field, whenever this Runnable is
 * executed. Each instance holds a target object, a payload and an int index, and run() casts them
 * to the types that kind needs. Kinds 0 to 7 deliver a result or callback: activity results, a
 * send-intent failure, permission results, a font failure, emoji init callbacks, a log event or a
 * bottom sheet settle. Any other kind writes waveform samples from a WaveFragment to a CSV file
 * until recording stops.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultRegistry;
import androidx.emoji2.text.EmojiCompat;

import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.barcode.LogEvent;

import app.core2.CallbackHolder;

import contract.SyncResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import permission.PermissionResultCallback;

import androidx.core.content.res.ResourcesCompat;

import app.datalog.SettingsFragment;
import app.datalog.WaveFragment;

import app.device2.AppConstants;

public final class Dispatcher implements Runnable {
    public final Object target;
    public final Object payload;
    /**
     * Its meaning depends on kind: result code, request code, load state, failure reason, event
     * code, bottom sheet state or waveform ID.
     */
    public final int index;
    /**
     * Selects the branch of run(): values 0 to 7 match fixed cases, and any other value falls to
     * the waveform recording branch.
     */
    public int kind;

    /**
     * This constructor and the next set the same four fields and differ only in argument order.
     */
    public Dispatcher(Object target, int index, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    public Dispatcher(Object target, Object payload, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    /**
     * A null callback makes singletonArray throw NullPointerException before any list is built;
     * the throwable is null.
     */
    public Dispatcher(EmojiCompat.InitCallback initCallback, int errorCode) {
        this(Arrays.asList(singletonArray(initCallback)), errorCode, null);
    }

    /**
     * Always uses kind 5, the emoji branch; the callbacks are copied into a new ArrayList, so
     * later changes to the caller's list don't change who gets notified.
     */
    public Dispatcher(List<EmojiCompat.InitCallback> initCallbacks, int errorCode, Throwable throwable) {
        this.kind = 5;
        if (initCallbacks == null) {
            throw new NullPointerException("initCallbacks cannot be null");
        }
        this.payload = new ArrayList<>(initCallbacks);
        this.index = errorCode;
        this.target = throwable;
    }

    private static EmojiCompat.InitCallback[] singletonArray(EmojiCompat.InitCallback initCallback) {
        EmojiCompat.InitCallback[] callbacks = new EmojiCompat.InitCallback[1];
        if (initCallback == null) {
            throw new NullPointerException("initCallback cannot be null");
        }
        callbacks[0] = initCallback;
        return callbacks;
    }

    public Dispatcher(int index, ArrayList<EmojiCompat.InitCallback> initCallbacks) {
        this(initCallbacks, index, null);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultReceiver.class.cast(this.target).onReceiveResult(this.index, Bundle.class.cast(this.payload));
                break;
            case 1:
                ActivityResultRegistry registry = (ActivityResultRegistry) this.target;
                int requestCode = this.index;
                Object output = ((SyncResult) this.payload).value;
                // An unknown request code gives a null key, and then nothing is delivered or
                // stored.
                String key = registry.mRcToKey.get(requestCode);
                if (key != null) {
                    ActivityResultRegistry.CallbackAndContract callbackAndContract = registry.mKeyToCallback.get(key);
                    if (callbackAndContract != null) {
                        ActivityResultCallback callback = callbackAndContract.mCallback;
                        if (callback != null) {
                            // Delivers only if the key was still launched. Removing it means a
                            // second delivery for the same pending entry finds nothing and is skipped.
                            if (registry.mLaunchedKeys.remove(key)) {
                                callback.onActivityResult(output);
                            }
                            return;
                        }
                    }
                    // With no usable callback, the output is kept among the parsed pending
                    // results under the key, and the key is removed from the pending results.
                    registry.mPendingResults.remove(key);
                    registry.mParsedPendingResults.put(key, output);
                }
                return;
            case 2:
                IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException) this.payload;
                ActivityResultRegistry intentRegistry = (ActivityResultRegistry) this.target;
                int intentRequestCode = this.index;
                // Result code 0 is Activity.RESULT_CANCELED; the exception rides as an extra on an
                // otherwise empty intent tagged with the intent-sender request action.
                intentRegistry.dispatchResult(intentRequestCode, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException));
                break;
            case 3:
                Activity activity = (Activity) this.target;
                String[] permissions = (String[]) this.payload;
                // Grant results report each permission's current status from checkPermission, with
                // no prompt shown; for two permissions where only the first is held this gives {0,
                // -1}. The activity must implement PermissionResultCallback, or the cast before
                // the callback throws ClassCastException.
                int[] grantResults = new int[permissions.length];
                PackageManager packageManager = activity.getPackageManager();
                String packageName = ((Activity) this.target).getPackageName();
                int length = permissions.length;
                for (int i = 0; i < length; i++) {
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((PermissionResultCallback) Activity.class.cast(this.target)).onRequestPermissionsResult(this.index, permissions, grantResults);
                break;
            case 4:
                CallbackHolder holder = (CallbackHolder) this.payload;
                int reason = this.index;
                // A holder with a null callback makes this case a no-op.
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback) holder.callback;
                if (callback != null) {
                    callback.onFontRetrievalFailed(reason);
                    break;
                }
                break;
            case 5:
                // The throwable kept in target plays no part here; only the load state decides
                // which loop runs.
                List list = (List) this.payload;
                int loadState = this.index;

                if (loadState != 1) {
                    // on failure the callbacks have nothing to do; each element is only checked
                    for (int i = 0; i < list.size(); ++i) {
                        ((EmojiCompat.InitCallback) list.get(i)).getClass();
                    }
                    break;
                } else {
                    // Only load state 1 calls onInitialized on each callback, in list order.
                    for (int i = 0; i < list.size(); ++i) {
                        EmojiCompat.InitCallback initCallback = (EmojiCompat.InitCallback) list.get(i);
                        initCallback.onInitialized();
                    }
                    break;
                }
            case 6:
                LogEvent event = (LogEvent) payload;
                int eventCode = index;

                // Passes the event code and event to the object that DynamiteClearcutLogger.zza
                // returns for the target logger.
                DynamiteClearcutLogger.zza((DynamiteClearcutLogger) target).zza(eventCode, event);
                break;
            case 7:
                View arg1 = (View) this.payload;
                int code = this.index;
                ((BottomSheetBehavior) BottomSheetBehavior.class.cast(this.target)).startSettling(arg1, code, false);
                break;
            default:
                // record waveform timing and amplitude
                String fileName = AppConstants.buildFilePath("vmlite", ((StringBuilder)payload).toString(), ".csv");
                Log.d("RecordTest", "file path: " + fileName);
                BufferedWriter writer = null;

                try {
                    File file = new File(fileName);
                    // createNewFile does nothing if the file exists, and FileWriter then truncates
                    // it, so an old recording with the same name is overwritten.
                    file.createNewFile();
                    writer = new BufferedWriter(new FileWriter(file));
                    String header = "RowID,WaveformID,On Voltage,On Sample Time,Off Voltage,Off Sample Time";
                    writer.write(header);
                    writer.newLine();
                    int row = 0;

                    // Polls the fragment's recording flag, so the loop ends only when that flag
                    // turns false or an exception escapes.
                    while (((WaveFragment)target).recording) {
                        // An empty queue makes the thread sleep 50 ms before checking again
                        // instead of spinning.
                        if (((WaveFragment)target).waveData.count != 0) {
                            ((WaveFragment)target).jsonData = (JSONObject) ((WaveFragment)target).waveData.take();
                            String xTo = Double.toString((((WaveFragment)target).jsonData.getDouble(((WaveFragment)target).voltsOnKey)));
                            // The time is read as a long but written through Double.toString, so
                            // 1200 becomes "1200.0".
                            String yTo = Double.toString(((WaveFragment)target).jsonData.getLong(((WaveFragment)target).onTimeKey));

                            // When onOff is false both off columns stay empty, giving a row such
                            // as "0,3,1.5,1200.0,,".
                            String xFrom = (((WaveFragment)target).onOff
                                    ? Double.toString((((WaveFragment)target).jsonData.getDouble(((WaveFragment)target).voltsOffKey)))
                                    : "");

                            String yFrom = (((WaveFragment)target).onOff
                                    ? Double.toString((((WaveFragment)target).jsonData.getLong(((WaveFragment)target).offTimeKey)))
                                    : "");

                            // The first column counts rows from 0 within this file, and the second
                            // repeats this.index for every row.
                            String data = row + "," + this.index + "," + xTo + "," + yTo + "," + xFrom + "," + yFrom;
                            writer.write(data);
                            writer.newLine();
                            row++;
                            Log.d("RecordTest", "wave " + this.index + " record " + row + " written.");
                        } else Thread.sleep(50);
                    }
                } catch (Exception e) {
                    // Also catches InterruptedException from the sleep and JSONException when a
                    // configured key is missing from a sample.
                    Log.d("RecordTest", "Exception: " + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));

                    // After a failure the record button's click handler is invoked only while
                    // recording is still set.
                    if (((WaveFragment)target).recording)
                        ((WaveFragment)target).btnRecord.callOnClick();
                } finally {
                    // The writer is still null if creating or opening the file failed, so close is
                    // skipped.
                    if (writer != null)
                        try {
                            writer.close();
                        } catch (Exception e) {
                            Log.d("RecordTest", new StringBuilder("Exception when trying to close writer").append(e.getMessage()).append("\n").append(Arrays.toString(e.getStackTrace())).toString());
                        }
                }

                ((WaveFragment)target).activity.runOnUiThread(new androidx.activity.d(19, this));

                // Runs after the finally block whether the loop ended normally or by exception, so
                // even a partial file is added to the manifest.
                WaveFragment.updateManifest(((StringBuilder)payload).toString());

                // The file is sent only while SettingsFragment.sVisible is true.
                if (SettingsFragment.sVisible) ((WaveFragment)target).activity.sendFile(((StringBuilder)payload).toString());
        }
    }
}
