/*
 * Acts as one adapter for many unrelated callbacks: the int kind picks the role, and target holds
 * the object that role works on, so each method casts target to the type its kind expects.
 * Constructors fix the role. Some build target themselves: a message digest, a logger map plus
 * one-time logger configuration, an image data builder, or a protobuf output with a back-reference
 * to this handler. Others store a target that is passed in. Later calls then branch on kind:
 * activity results, barcode detections, Bluetooth and serial byte streams, runner errors, protobuf
 * field writes, side-sheet sizes and logger lookup. A call made with a kind that does not match
 * how target was built fails with a ClassCastException.
 */
package app.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.ValuePair;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.pelsavik.android.mcmlibs.BarcodeScanner;
import com.pelsavik.android.mcmlibs.PromptActivity;
import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.vmlite.R;
import com.pelsavik.android.vmlite.SplashActivity;

import gps.ibtvm.BluetoothController;
import gps.ibtvm.BtGpsReceiver;
import bluetooth.BytesListener;
import gps.ibtvm.GpsSentenceParser;
import callbacks.ResultListener;
import app.data.AppUtils;
import app.device2.GpsSyncTracker;
import app.device2.PermissionRequester;
import app.device2.Result;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import app.device.DeviceAdapter;
import image.ImageData;
import imagemeta.ImageInfo;
import app.splash.LicenseManager;
import loghelper.LogUtil;
import logging.Logger;
import logging.LoggerFactory;
import usb.ftdi.ConnectionBase;
import usb.ftdi.DataSink;
import usb.ftdi.SerialDeviceController;
import usb.ftdi.SerialPort;
import com.google.android.material.sidesheet.SheetDelegate;
import simplelog.BasicLogger;
import simplelog.OutputChoice;
import simplelog.PropertiesAction;
import simplelog.SimpleLoggerConfig;
import sync.ResultSink;
import gps.GpsConnection;
import usb.SerialMessageController;
import app.gps.VoltageParser;
import androidx.core.view.ViewCompat;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callers build one instance per role and call only the methods that match its kind, because most
 * methods cast target without checking the kind first.
 */
public final class MultiHandler implements AccessibilityViewCommand,
        ResultListener,
        SheetDelegate,
        ActivityResultCallback,
        BytesListener,
        DataSink,
        LoggerFactory {

    /**
     * Chooses the branch taken in the switching methods, for example 12, 14 or other for activity
     * results, and 15 or other for incoming Bluetooth text.
     */
    public int kind;
    /**
     * Holds the object the current kind acts on; every method casts it to the type for that kind.
     */
    public Object target;
    /**
     * Set once by receiveDetections under the instance lock, so a barcode result is delivered to
     * the scanner only once.
     */
    public boolean delivered;

    // 24: message digest, 25: logger factory (initialises the logger configuration once), otherwise an image data builder
    public MultiHandler(int kind) throws FileNotFoundException, IOException {
        // Kind is stored before the branch, so every instance records its role even when it ends
        // up with the default image builder.
        this.kind = kind;
        if (kind != 24) {
            if (kind != 25) {
                // Any kind other than 24 or 25 gets an image data builder, which setImageData
                // fills and buildImage returns.
                target = new ImageData(6);
                return;
            }
            // The map caches loggers by name for getLogger; it is concurrent so that parallel
            // lookups can share it.
            target = new ConcurrentHashMap<>();
            // The static flag makes the configuration below run only for the first logger-factory
            // instance; later ones only get a fresh map.
            if (!BasicLogger.initialized) {
                BasicLogger.initialized = true;
                SimpleLoggerConfig config = BasicLogger.config;
                // The properties stream comes from a privileged action; a null stream leaves every
                // setting at the defaults given below.
                InputStream stream = (InputStream) AccessController.doPrivileged(new PropertiesAction());
                if (stream != null) {
                    try {
                        // A read failure is ignored so that logging still starts with the
                        // defaults, and the finally block closes the stream either way.
                        config.properties.load(stream);
                    } catch (IOException ignored) {
                    } finally {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // Without this property the existing default level stays unchanged, since
                // stringToLevel runs only on a non-null value.
                String level = config.getStringProperty("org.slf4j.simpleLogger.defaultLogLevel", null);
                if (level != null) {
                    config.defaultLogLevel = SimpleLoggerConfig.stringToLevel(level);
                }
                config.showLogName = config.getBooleanProperty("org.slf4j.simpleLogger.showLogName", true);
                config.showShortLogName = config.getBooleanProperty("org.slf4j.simpleLogger.showShortLogName", false);
                config.showDateTime = config.getBooleanProperty("org.slf4j.simpleLogger.showDateTime", false);
                config.showThreadName = config.getBooleanProperty("org.slf4j.simpleLogger.showThreadName", true);
                config.showThreadId = config.getBooleanProperty("org.slf4j.simpleLogger.showThreadId", false);
                SimpleLoggerConfig.dateTimeFormatStr = config.getStringProperty("org.slf4j.simpleLogger.dateTimeFormat", null);
                config.levelInBrackets = config.getBooleanProperty("org.slf4j.simpleLogger.levelInBrackets", false);
                config.warnLevelString = config.getStringProperty("org.slf4j.simpleLogger.warnLevelString", "WARN");
                // The current logFile value is its own fallback, so an unset property keeps
                // whatever target was already configured.
                config.logFile = config.getStringProperty("org.slf4j.simpleLogger.logFile", config.logFile);
                boolean cacheOutputStream = config.getBooleanProperty("org.slf4j.simpleLogger.cacheOutputStream", false);
                String logFile = config.logFile;
                OutputChoice sysErr = OutputChoice.SYS_ERR;
                ValuePair output;
                // The names are compared case-insensitively; "system.out" also selects standard
                // output, and any other value is treated as a file path.
                if ("System.err".equalsIgnoreCase(logFile)) {
                    output = cacheOutputStream ? new ValuePair(OutputChoice.CACHED_SYS_ERR)
                            : new ValuePair(sysErr);
                } else if ("System.out".equalsIgnoreCase(logFile)) {
                    output = new ValuePair(cacheOutputStream ? OutputChoice.CACHED_SYS_OUT : OutputChoice.SYS_OUT);
                } else {
                    try {
                        // When the file cannot be opened, the log goes to standard error, the same
                        // as the uncached System.err choice.
                        FileOutputStream fileStream = new FileOutputStream(logFile);
                        PrintStream printStream = new PrintStream(fileStream);
                        output = new ValuePair(printStream);
                    } catch (FileNotFoundException e) {
                        LogUtil.report("Could not open [" + logFile + "]. Defaulting to System.err", e);
                        output = new ValuePair(sysErr);
                    }
                }
                config.outputChoice = output;
                // When the pattern is invalid, dateFormatter is not set and the problem is
                // reported, so output then shows relative time.
                if (SimpleLoggerConfig.dateTimeFormatStr != null) {
                    try {
                        config.dateFormatter = new SimpleDateFormat(SimpleLoggerConfig.dateTimeFormatStr);
                    } catch (IllegalArgumentException e) {
                        LogUtil.report("Bad date format in simplelogger.properties; will output relative time", e);
                    }
                }
            }
            return;
        }
        MessageDigest digest;
        try {
            // A failed lookup is turned into an unchecked exception, so construction throws
            // instead of leaving target null.
            digest = MessageDigest.getInstance("");
            target = digest;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Error initializing MD5Digest", e);
        }
        // Resets the new digest so that it starts with no input.
        digest.reset();
    }

    /**
     * Stores a caller-supplied target with no checks; the kind must match the target's type for
     * the casting methods to work.
     */
    public MultiHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean perform(View view) {
        // When the behaviour refuses to dismiss this view, nothing moves and false tells the
        // caller the command was not handled.
        boolean canDismiss = ((SwipeDismissBehavior) target).canSwipeDismissView(view);
        if (canDismiss) {
            WeakHashMap views = ViewCompat.viewMap;
            // A layout direction of 1 is right-to-left, which reverses which way each swipe
            // direction pushes the view.
            boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
            int direction = ((SwipeDismissBehavior) target).swipeDirection;
            // Negative movement happens for direction 0 in right-to-left layouts or direction 1 in
            // left-to-right ones; for example, a 300 px wide view with direction 0 in
            // left-to-right moves right by 300.
            boolean dismiss = direction == 0 && isRtl ||
                    direction == 1 && !isRtl;
            int width = view.getWidth();
            if (dismiss) {
                width = -width;
            }
            view.offsetLeftAndRight(width);
            // The view is moved a full width off-screen and made fully transparent, so it
            // disappears without animation.
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(Object o) {
        // Every branch forwards to handleActivityResult, which does its own switch on kind.
        switch (kind) {
            case 12:
                handleActivityResult((ActivityResult) o);
                break;
            case 14:
                handleActivityResult((ActivityResult) o);
                break;
            default:
                handleActivityResult((ActivityResult) o);
                break;
        }
    }

    public final void handleActivityResult(ActivityResult result) {
        switch (kind) {
            case 12:
                // Result code -1 is Activity.RESULT_OK; any other result, or a missing Intent,
                // leaves the prompt unchanged.
                if (result.mResultCode == -1) {
                    Intent data = result.mData;
                    if (data != null) {
                        // When Action is true, the returned input is copied into the prompt field;
                        // otherwise a non-blank input is only shown as a short toast.
                        boolean accepted = data.getBooleanExtra("Action", false);
                        String input = data.getStringExtra("Input");
                        if (accepted) {
                            if (input != null) {
                                ((PromptActivity) target).inputField.setText(input);
                            }
                        } else if (input != null && !input.trim().isEmpty()) {
                            Toast.makeText((PromptActivity) target, input, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return;
            case 14: {
                // Only an OK result whose Action extra is true retries the permission request with
                // the stored permission list; every other outcome is treated as a denial.
                if (result.mResultCode == -1) {
                    Intent data = result.mData;
                    if (data != null && data.getBooleanExtra("Action", false)) {
                        PermissionRequester requester = (PermissionRequester) target;
                        requester.host.requestPermissions((String[]) requester.permissions.toArray(new String[0]));
                        return;
                    }
                }
                // On denial the cancel callback runs if one is set, and the pending request is
                // cleared so a new one can be made.
                Runnable onDenied = ((PermissionRequester) target).onCancel;
                if (onDenied != null) {
                    onDenied.run();
                }
                ((PermissionRequester) target).pending = null;
                return;
            }
            default:
                // An OK result with Action true stores the entered key upper-cased in the root
                // locale, with null turned into "", and then starts license verification.
                if (result.mResultCode == -1) {
                    Intent data = result.mData;
                    if (data != null && data.getBooleanExtra("Action", false)) {
                        ((SplashActivity) target).activationKey = data.getStringExtra("Input");
                        SplashActivity activity = (SplashActivity) target;
                        if (activity.activationKey == null) {
                            activity.activationKey = "";
                        }
                        // Locale.ROOT keeps upper-casing independent of the device language.
                        activity.activationKey = activity.activationKey.toUpperCase(Locale.ROOT);
                        activity.hasActivationResult = true;
                        if (activity.license == null) {
                            // The license manager is created only when the activity has none yet,
                            // so verifyLicense always has one.
                            activity.license = LicenseManager.getInstance();
                        }
                        ((SplashActivity) target).verifyLicense();
                    }
                } else {
                    ((SplashActivity) target).retryButton.setVisibility(View.VISIBLE);
                    ((SplashActivity) target).progressBar.setVisibility(View.INVISIBLE);
                }
                return;
        }
    }

    // Kind 11: the first code the detector sees closes the scanner with it.
    public final void receiveDetections(String code) {
        // The check-and-set runs under the lock so that detections arriving on several threads
        // still finish the scanner only once.
        BarcodeScanner scanner = (BarcodeScanner) target;
        synchronized (this) {
            if (delivered) return;
            delivered = true;
        }
        // finishWithResult runs on the UI thread, because this callback may arrive on a detector
        // thread.
        scanner.runOnUiThread(() -> scanner.finishWithResult(code, true));
    }

    public final void setImageData(ByteBuffer data, int width, int height) {
        // The buffer must hold at least one byte per pixel; for example, 640 by 480 needs a
        // capacity of 307200 or more.
        if (data.capacity() < width * height) {
            throw new IllegalArgumentException("Invalid image data size.");
        }
        ImageData builder = (ImageData) target;
        // Setting the buffer and size here does not clear a bitmap set earlier on the same
        // builder.
        builder.buffer = data;
        ImageInfo info = (ImageInfo) builder.info;
        info.width = width;
        info.height = height;
    }

    public final ImageData buildImage() {
        ImageData builder = (ImageData) target;
        // At least one of buffer or bitmap must be set; the builder itself is returned, not a
        // copy.
        if ((ByteBuffer) builder.buffer == null && (Bitmap) builder.bitmap == null) {
            throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
        }
        return builder;
    }

    public final String parseIncoming(int length, byte[] data) {
        switch (kind) {
            case 15: {
                // The bytes are decoded with the platform default charset and the length argument
                // is not used, so the whole array becomes the string.
                String input = new String(data);
                String output = "";
                ArrayList<Result> results = null;
                BtGpsReceiver receiver = (BtGpsReceiver) target;
                // Sentences are parsed only while readings or GPS are started; otherwise the text
                // is only logged and the method returns "".
                if (receiver.readingsStarted || receiver.gpsStarted) {
                    try {
                        // A parser exception is logged and treated like a failed parse, so one bad
                        // sentence does not stop the stream.
                        results = GpsSentenceParser.parse(input);
                    } catch (Exception e) {
                        Log.d("", "Exception in ParseStatement(" + input + ") : " + e.getMessage());
                        results = null;
                    }
                    if (results == null) {
                        Log.d("", "Failure in ParseStatement(" + input + "): buflen = " + length);
                    }
                } else {
                    Log.d("", "ParseBTString: VM and GPS not started");
                    Log.d("", "ParseBTString:" + input);
                }
                ArrayList<Result> finalResults = results;
                if (finalResults != null && !finalResults.isEmpty()) {
                    for (Result ev : finalResults) {
                        if (ev != null) {
                            DeviceAdapter.handleEvent(ev);
                            boolean reconnect = false;
                            // Once the shared update count goes past the step, it restarts at 1
                            // and a reconnect is tried for this event.
                            if (GpsSyncTracker.updateCount > GpsSyncTracker.defaultStep) {
                                GpsSyncTracker.updateCount = 1;
                                reconnect = true;
                            }
                            if (reconnect) {
                                String devName = AppUtils.getPreference("");
                                BluetoothController connection = ((BtGpsReceiver) target).conn;
                                boolean disabled = true;
                                try {
                                    // When the adapter state cannot be read, the adapter is
                                    // treated as disabled and the event is skipped.
                                    disabled = !BluetoothController.adapter.isEnabled();
                                } catch (Exception ignored) { }
                                if (disabled) {
                                    continue;
                                }
                                // Discovery is cancelled before connecting, because an active
                                // Bluetooth scan slows down or disrupts connections.
                                if (BluetoothController.adapter.isDiscovering()) {
                                    BluetoothController.adapter.cancelDiscovery();
                                }
                                String addr = connection.address;
                                // A stored preference name, when not empty, replaces the
                                // connection's device name before the streams are opened.
                                String name = devName.isEmpty() ? connection.deviceName : devName;
                                connection.deviceName = name;
                                String error = "";
                                // The streams are opened only when the connect step succeeds; on
                                // any failure the connection's last error is used.
                                if (connection.connectTo(BluetoothController.adapter.getRemoteDevice(addr)) && connection.openStreams(name)) {
                                    error = "";
                                } else {
                                    error = connection.lastError;
                                }
                                if (error.equals("btOutputStream == null")
                                        || error.equals("btInputStream == null")
                                        || error.equals("Service discovery failed")) {
                                    MyApplication.getResourceString(R.string.bt_device_not_available);
                                }
                            }
                        }
                    }
                    // The input is echoed back only when at least one result was parsed; otherwise
                    // "" is returned.
                    output = input;
                }
                return output;
            }
            default: {
                // fallback: use shared GPS sync tracker
                if (VoltageParser.voltageParser == null) {
                    // The voltage parser is a lazily created singleton, and the shared tracker
                    // instance is pointed at it each time.
                    VoltageParser.voltageParser = new VoltageParser();
                }
                GpsSyncTracker.instance = VoltageParser.voltageParser;
                if (GpsSyncTracker.instance == null) {
                    GpsSyncTracker.instance = new GpsSyncTracker();
                }
                ArrayList<Result> list = null;
                // Nothing is parsed until the tracker has separators set; parse exceptions are
                // swallowed and leave the list null.
                if (GpsSyncTracker.instance.separators != null) {
                    try {
                        ValuePair input = new ValuePair(data);
                        if (GpsSyncTracker.instance == null) {
                            GpsSyncTracker.instance = new GpsSyncTracker();
                        }
                        list = GpsSyncTracker.instance.parseSentences(input);
                    } catch (Exception ignored) { }
                }
                if (list != null) {
                    for (Result ev : list) {
                        if (ev != null) {
                            ((ResultSink) target).accept(ev);
                            DeviceAdapter.handleEvent(ev);
                        }
                    }
                }
                // This branch always returns "", whether or not any events were parsed.
                return "";
            }
        }
    }

    public final void onRunnerError(Exception e) {
        switch (kind) {
            case 17:
                // The error goes to the controller's listener first, so the listener must be a
                // MultiHandler, because it is cast to one; after that the controller is stopped.
                Log.e(((SerialDeviceController) target).tag, "ERROR: Runner stopped");
                DataSink listener = ((SerialDeviceController) target).listener;
                if (listener != null) {
                    ((MultiHandler) listener).onRunnerError(e);
                }
                ((SerialDeviceController) target).stop();
                break;
            default:
                try {
                    Log.e(((GpsConnection) target).tag, "ERROR: ORE stopped - " + e.getMessage());
                    // The port name is read from the serial port when one exists, or "Unknown"
                    // otherwise; any failure during disconnect is ignored.
                    ConnectionBase connection = (GpsConnection) target;
                    SerialPort port = ((GpsConnection) target).controller.serialPort;
                    String portName = port != null ? port.getDevice().getDeviceName() : "Unknown";
                    connection.disconnect(portName, true, false);
                } catch (Exception ignored) {
                }
                break;
        }
    }

    public final boolean processIncomingBytes(byte[] data, int length) {
        switch (kind) {
            case 17: {
                // lastStatus is the ring buffer's write index and readCount its read index; both
                // are advanced here.
                SerialMessageController controller = (SerialMessageController) (SerialDeviceController) target;
                try {
                    // copy the new bytes into the ring buffer at the write position
                    int offset = controller.lastStatus;
                    int count;
                    // Only the copy runs under the controller lock; the scan below runs outside
                    // it.
                    synchronized (controller.lock) {
                        count = 0;
                        if (data != null) {
                            // The loop copies at most length bytes and never reads past the array;
                            // wrap-around subtracts the buffer length from the offset once.
                            for (; count < length && count < data.length; count++) {
                                byte[] buffer = controller.readBuffer;
                                // For example, with an 8-byte buffer, write index 6 and 4 new
                                // bytes, the bytes land at 6, 7, 0 and 1.
                                if (count + offset >= buffer.length) {
                                    offset -= buffer.length;
                                }
                                buffer[count + offset] = data[count];
                            }
                        }
                    }
                    int end = controller.lastStatus + count;
                    byte[] buffer = controller.readBuffer;
                    // The write index advances modulo the buffer size; in the example above, (6 +
                    // 4) % 8 gives 2.
                    controller.lastStatus = end % buffer.length;
                    if (count > 0) {
                        // scan for messages that begin with the start marker and end with CR LF
                        int start = controller.readCount;
                        int limit;
                        // The scan starts at the read index and stops one slot before it, wrapping
                        // to the last slot when the read index is 0.
                        if (start == 0) {
                            limit = buffer.length - 1;
                        } else {
                            limit = start - 1;
                        }
                        boolean found = false;
                        int pendingStart = -1;
                        for (; !found && start != limit; start++) {
                            byte[] current = controller.readBuffer;
                            if (start >= current.length) {
                                start -= current.length;
                            }
                            // The counter counts CR LF pairs, up to 5, anywhere in the scanned
                            // data, apart from message framing.
                            if (controller.counter.get() < 5 && controller.readBuffer[start] == "\r\n".getBytes()[0]
                                    && controller.readBuffer[(start + 1) % controller.readBuffer.length] == "\r\n".getBytes()[1]) {
                                AtomicInteger counter = controller.counter;
                                counter.set(counter.get() + 1);
                            }
                            byte[] scanned = controller.readBuffer;
                            // A message begins at a delimiter byte; nextIndex and previous track
                            // the neighbours of the scan position, with wrap-around at both ends.
                            if (scanned[start] == VoltageParser.DELIMITER_BYTE) {
                                int next = start + 1;
                                int previous = start - 1;
                                int nextIndex;
                                if (next >= scanned.length) {
                                    nextIndex = 0;
                                } else {
                                    nextIndex = next;
                                }
                                if (previous < 0) {
                                    previous = scanned.length - 1;
                                }
                                int position = start;
                                int messageLength = 1;
                                // The walk continues until it finds a CR LF at a position above 0
                                // whose preceding byte is not a comma, so a CR LF right after a
                                // comma does not end the message.
                                while (controller.readBuffer[position] != "\r\n".getBytes()[0]
                                        || controller.readBuffer[nextIndex] != "\r\n".getBytes()[1]
                                        || position <= 0 || controller.readBuffer[previous] == ",".getBytes()[0]) {
                                    if (controller.readBuffer[position] == "\r\n".getBytes()[0]) {
                                        byte following = controller.readBuffer[nextIndex];
                                        // A CR followed by either of these two byte values also
                                        // ends the walk at that point.
                                        if (following == 71 || following == 80) {
                                            break;
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                    position++;
                                    nextIndex++;
                                    previous++;
                                    messageLength++;
                                    byte[] wrapped = controller.readBuffer;
                                    if (position == wrapped.length) {
                                        position -= wrapped.length;
                                    } else if (nextIndex == wrapped.length) {
                                        nextIndex -= wrapped.length;
                                    } else if (previous == wrapped.length) {
                                        previous -= wrapped.length;
                                    }
                                    // Reaching the write index or the scan limit means the message
                                    // has no end yet, so it is marked incomplete.
                                    if (position == controller.lastStatus || position == limit) {
                                        found = true;
                                    }
                                }
                                // Only finished messages of at least 4 bytes are handled; after
                                // handling, their bytes are zeroed and the read index moves just
                                // past them.
                                if (messageLength >= 4 && !found) {
                                    controller.handleMessage(start, messageLength);
                                    controller.consumeMessage(messageLength);
                                    int cleared;
                                    for (cleared = start; cleared < start + messageLength; cleared++) {
                                        byte[] target = controller.readBuffer;
                                        target[cleared % target.length] = 0;
                                    }
                                    controller.readCount = cleared % controller.readBuffer.length;
                                    pendingStart = -1;
                                } else {
                                    // A message that is unfinished or too short is remembered, so
                                    // its bytes are kept for a later call that brings more data.
                                    pendingStart = start;
                                }
                                // The scan goes on from where the message walk stopped instead of
                                // stepping through every byte of the message.
                                start = position;
                            }
                            if (start == controller.lastStatus) {
                                found = true;
                            }
                        }
                        // When no unfinished message remains, all bytes from the read index to the
                        // write index are zeroed and both indexes restart at 0.
                        if (pendingStart < 0) {
                            // no incomplete message left: clear the remaining bytes and reset the buffer
                            int clearFrom = controller.readCount;
                            int writeIndex = controller.lastStatus;
                            // The span adds one buffer length when the write index is at or before
                            // the read index; with an 8-byte buffer, read 6 and write 2 give 4,
                            // which clears 6, 7, 0 and 1.
                            int span = (writeIndex <= clearFrom ? writeIndex + controller.readBuffer.length : writeIndex) - clearFrom;
                            for (; clearFrom < controller.readCount + span; clearFrom++) {
                                byte[] target = controller.readBuffer;
                                target[clearFrom % target.length] = 0;
                            }
                            controller.readCount = 0;
                            controller.lastStatus = 0;
                        }
                    }
                    // A read index of 1024 or more is sent back to 0.
                    if (controller.readCount >= 1024) {
                        controller.readCount = 0;
                    }
                } catch (Exception e) {
                    // Any exception is logged with its first stack frame and resets the read
                    // index, and true is still returned.
                    Log.e(controller.logTag,
                            new StringBuilder("CheckForCompleteMessage EXCEPTION ")
                            .append(e.getMessage()).append(e.getStackTrace()[0]).toString());
                    controller.readCount = 0;
                }
                return true;
            }
            default:
                try {
                    // With no stream open, false is returned and the bytes are dropped.
                    if (((GpsConnection) target).stream != null) {
                        // Chunks of up to 128 bytes are copied and queued under the lock object
                        // held in the pair's first slot; longer chunks are not queued but still
                        // return true.
                        if (length <= 128) {
                            byte[] buffer = new byte[length];
                            System.arraycopy(data, 0, buffer, 0, length);
                            ValuePair stream = ((GpsConnection) target).buffer;
                            synchronized (stream.first) {
                                ((Vector) stream.second).addElement(buffer);
                                ((Vector) stream.second).size();
                                return true;
                            }
                        }
                    } else {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    String tag = ((GpsConnection) target).tag;
                    Log.e(tag, "EXCEPTION OND: " + e.getMessage());
                    return true;
                }
        }
    }

    public final void writeSFixed64Field(int fieldNumber, long value) {
        // Wire type 1 is the 64-bit fixed type: the tag is followed by eight little-endian bytes.
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 1);
        out.writeRawLittleEndian64(value);
    }

    public final void writeSFixed32Field(int fieldNumber, int value) {
        CodedOutput out = (CodedOutput) target;
        // Wire type 5 is the 32-bit fixed type, written as four little-endian bytes.
        out.writeTag(fieldNumber, 5);
        out.writeRawLittleEndian32(value);
    }

    public final void writeInt64Field(int fieldNumber, long value) {
        CodedOutput out = (CodedOutput) target;
        // Wire type 0 is a varint; the long is written as an unsigned varint.
        out.writeTag(fieldNumber, 0);
        out.writeRawVarint64(value);
    }

    public final void writeEnumField(int fieldNumber, int value) {
        CodedOutput out = (CodedOutput) target;
        // Enum values use the same varint encoding as int32 fields.
        out.writeTag(fieldNumber, 0);
        out.writeInt32NoTag(value);
    }

    public final void writeFixed64Field(int fieldNumber, long value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 1);
        out.writeRawLittleEndian64(value);
    }

    public final void writeInt32Field(int fieldNumber, int value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 0);
        out.writeInt32NoTag(value);
    }

    public final void writeBoolField(int fieldNumber, boolean value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 0);
        // A boolean is one varint byte, 1 for true and 0 for false.
        out.writeRawByte((byte) (value ? 1 : 0));
    }

    public final void writeMessageField(int fieldNumber, ProtoSchema value, Object message) {
        CodedOutput out = (CodedOutput) target;
        ProtoMessage msg = (ProtoMessage) message;
        // Wire type 2 is length-delimited, so the body's byte size must be written before the
        // body.
        out.writeTag(fieldNumber, 2);
        SizedMessage sized = (SizedMessage) msg;
        int size = sized.getMemoizedSize();
        // A memoized size of -1 means it has not been computed yet; it is computed once through
        // the schema and cached on the message.
        if (size == -1) {
            size = value.getSerializedSize(sized);
            sized.setMemoizedSize(size);
        }
        out.writeRawVarint32(size);
        // The schema writes the body through the output's handler, which the CodedOutput
        // constructor sets to the owning handler.
        value.writeTo(msg, out.handler);
    }

    public final void writeBytesField(int fieldNumber, ProtoBytes value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 2);
        // Bytes fields also use wire type 2, with writeBytesNoTag supplying the length and the
        // data.
        out.writeBytesNoTag(value);
    }

    public final void writeUInt64Field(int fieldNumber, long value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 0);
        out.writeRawVarint64(value);
    }

    public final void writeFixed32Field(int fieldNumber, int value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 5);
        out.writeRawLittleEndian32(value);
    }

    public final void writeFloatField(int fieldNumber, float value) {
        CodedOutput out = (CodedOutput) target;
        // The raw bit pattern is written unchanged, so NaN payloads are kept as they are.
        int bits = Float.floatToRawIntBits(value);
        out.writeTag(fieldNumber, 5);
        out.writeRawLittleEndian32(bits);
    }

    public final void writeDoubleField(int fieldNumber, double value) {
        CodedOutput out = (CodedOutput) target;
        long bits = Double.doubleToRawLongBits(value);
        out.writeTag(fieldNumber, 1);
        out.writeRawLittleEndian64(bits);
    }

    public final void writeGroupField(int fieldNumber, ProtoSchema value, Object message) {
        CodedOutput out = (CodedOutput) target;
        ProtoMessage msg = (ProtoMessage) message;
        // A group has no length prefix: it is bracketed by a start tag (wire type 3) and an end
        // tag (wire type 4) with the same field number.
        out.writeTag(fieldNumber, 3);
        value.writeTo(msg, out.handler);
        out.writeTag(fieldNumber, 4);
    }

    public final void writeSInt32Field(int fieldNumber, int value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 0);
        // ZigZag encoding maps small negative numbers to small varints: 0 becomes 0, -1 becomes 1,
        // 1 becomes 2 and -2 becomes 3.
        out.writeRawVarint32((value << 1) ^ (value >> 31));
    }

    public final void writeSInt64Field(int fieldNumber, long value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 0);
        // The same ZigZag mapping for 64-bit values, using an arithmetic shift of 63 to copy the
        // sign bit.
        out.writeRawVarint64((value << 1) ^ (value >> 63));
    }

    public final void writeUInt32Field(int fieldNumber, int value) {
        CodedOutput out = (CodedOutput) target;
        out.writeTag(fieldNumber, 0);
        out.writeRawVarint32(value);
    }

    public MultiHandler(SwipeDismissBehavior behavior) {
        this.kind = 10;
        // Both swipe alpha distances are clamped into the range 0 to 1, and the swipe direction is
        // set to 0.
        behavior.alphaStartSwipeDistance = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        behavior.alphaEndSwipeDistance = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        behavior.swipeDirection = 0;
    }

    public MultiHandler(CodedOutput output) {
        this.kind = 0;
        Charset utf8 = ProtoInternal.UTF_8;
        // A null output is rejected at once; otherwise the output gets a back-reference to this
        // handler, which the message and group writers pass to schemas.
        if (output == null) {
            throw new NullPointerException("output");
        }
        this.target = output;
        output.handler = this;
    }

    public final int getCount() {
        switch (kind) {
            case 0:
                // Kind 0 always reports 1; every other kind reports the size of the byte string in
                // target.
                return 1;
            default:
                return ((ProtoBytes) target).size();
        }
    }

    public MultiHandler(MaterialButtonToggleGroup group) {
        // Kind 5 stores the toggle group as its target.
        this(5, group);
    }

    public MultiHandler(SideSheetBehavior behavior) {
        this.kind = 9;
        this.target = behavior;
    }

    public final int getScrollRange() {
        // For example, a child 300 wide with an inner margin of 20 gives 280; a margin wider than
        // the child gives 0, never a negative value.
        return Math.max(0, getSheetWidth() - ((SideSheetBehavior) target).innerMargin);
    }

    public final int getSheetWidth() {
        return ((SideSheetBehavior) target).childWidth;
    }

    @Override
    public final Logger getLogger(String name) {
        // The lock-free read is the fast path for names that are already cached.
        Logger instance = (Logger) ((ConcurrentMap) target).get(name);
        if (instance != null) {
            return instance;
        }

        Logger newInstance = new BasicLogger(name);
        // putIfAbsent settles races: when two threads create a logger for the same name, both get
        // the one stored first.
        Logger oldInstance = (Logger) ((ConcurrentMap) target).putIfAbsent(name, newInstance);
        return oldInstance != null ? oldInstance : newInstance;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 20:
                // Kind 20 requires a String target and shows it in angle brackets; other kinds use
                // the default Object text.
                return "<" + (String) target + ">";
            default:
                return super.toString();
        }
    }
}
