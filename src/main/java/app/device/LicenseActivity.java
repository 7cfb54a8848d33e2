/*
 * Runs the startup checks and license prompts shared by the app's activities, and keeps a queue of
 * dialogs that are shown one at a time. onCreate checks the signing certificate and, if it does
 * not match, ends the process on an emulator or rooted device. It then reads the activation extras
 * from the launching intent, may warn about license expiry and starts an update check. A confirmed
 * dialog comes back through handleActivityResult, and the static pendingAction decides what that
 * confirmation does. On one device model it also binds a service and follows USB detach events
 * between onStart and onStop.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import com.pelsavik.android.mcmlibs.SentinelService;
import com.pelsavik.android.mcmlibs.qlm.QlmWebViewActivity;
import com.pelsavik.android.mcmlibs.usb.UsbStateReceiver;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.appcompat.app.AppCompatActivity;
import app.data.AppUtils;
import app.device2.AppConstants;
import app.device2.ConnectivityCallbacks;
import app.device2.DebugSigner;
import app.device2.DeviceInfoResult;
import app.device2.PermissionRequester;
import app.device2.VersionChecker;
import app.splash.LicenseManager;
import contract.RequestPermissionsContract;
import androidx.core.content.PermissionChecker;
import storage.DownloadSettings;
import usb.ftdi.UsbStateListener;

public abstract class LicenseActivity extends AppCompatActivity implements UsbStateListener, ActivityRef
{
    /**
     * Cleared after the first onCreate, so the expiry warning and the automatic update check run
     * once per process.
     */
    public static boolean firstRun = true;
    /**
     * Read by handleActivityResult to choose what a confirmed dialog does (1 or 9 finish, 2 opens
     * Wi-Fi settings, 5 downloads, 6 renews, 8 asks for location). It has to be set before the
     * dialog's result arrives.
     */
    public static int pendingAction;
    public static int lastErrorCode;
    /**
     * True only when Build.MODEL equals one exact model string. It gates the service binding and
     * the USB listener setup.
     */
    public boolean rt8Device;
    public LicenseActivity currentActivity;
    public LicenseActivity hostActivity;
    /**
     * The head entry is the dialog in progress. A new entry is shown right away only when it is
     * the sole entry.
     */
    public final ArrayList messageQueue;
    public final DelayedAction delayedAction;
    public final VersionChecker licenseHelper;
    public ActivityResultLauncher downloadLauncher;
    public ActivityResultLauncher supportLauncher;
    public final ActivityResultLauncher finishLauncher;
    public ActivityResultLauncher renewLauncher;
    public ActivityResultLauncher wifiLauncher;
    public PermissionRequester locationPermission;
    public PermissionRequester bluetoothPermission;
    public ActivityResultLauncher locationLauncher;
    public ServiceConnectionHandler sentinelConnection;
    public String siteName;
    public boolean checkPending;
    public UsbStateReceiver usbReceiver;
    public String downloadUrl;
    public String downloadFileName;
    public DeviceInfoResult deviceInfo;
    public boolean resultPending;

    /**
     * The dialog text is the chosen headline string, a newline and the "update now" string. A
     * required update gets the dialog with a "do not show again" option, and both kinds are queued
     * as message type 2.
     */
    public static void showUpdatePrompt(LicenseActivity host, boolean newVersion, boolean isRequired) {
        Intent intent;

        String message = String.valueOf(host.getString(newVersion ? R.string.new_version_available : R.string.update_available)) + "\n" + host.getString(R.string.update_now);
        int dialogType = 2;
        if (isRequired) {
            intent = AppUtils.createDialogIntentWithOptOut(host.hostActivity, message, host.getString(R.string.yes), host.getString(R.string.no), host.getString(R.string.do_not_show_again), true);
        }
        else {
            intent = AppUtils.createDialogIntent(host.hostActivity, message, host.getString(R.string.yes), host.getString(R.string.no));
        }
        host.enqueueMessage(intent, dialogType);
    }

    /**
     * Removes only the head. An empty queue is left as is, and the next dialog is not shown from
     * here.
     */
    public static void dequeueMessage(final LicenseActivity host) {
        if (!host.messageQueue.isEmpty()) {
            host.messageQueue.remove(0);
        }
    }

    /**
     * validated is cleared before activation, so a thrown exception leaves it false. The three
     * product numbers are passed to activate as strings. If activate throws, the expiry refresh is
     * skipped, the error is logged and false is returned.
     */
    public static boolean activateLicense(final LicenseActivity host, final LicenseManager manager) {
        manager.validated = false;
        final String activationKey = manager.activationKey;
        final String computerId = manager.computerId;
        final String pckey = manager.pckey;
        final String productId = android.support.v4.media.c_2.h(new StringBuilder(), manager.product.productId, "");
        final String majorVersion = android.support.v4.media.c_2.h(new StringBuilder(), manager.product.majorVersion, "");
        final String minorVersion = android.support.v4.media.c_2.h(new StringBuilder(), manager.product.minorVersion, "");
        boolean b = false;
        try {
            b = manager.activate(activationKey, computerId, pckey, productId, majorVersion, minorVersion);
            host.licenseHelper.refresh(manager.daysUntilExpiry());
        }
        catch (Exception ex) {
            Log.d("w", "VQ: Exception while activating license - " + ex.getMessage() + "\n" + Arrays.toString(ex.getStackTrace()));
        }
        return b;
    }

    public static void handleKicked(final LicenseActivity host, final String s) {
        // The returned instance is not kept. The call runs only so that prefs can be used on the
        // next line.
        LicenseManager.getInstance();
        try {
            // commit writes the flag synchronously before the UI work is posted. A write failure
            // is only printed and does not stop the post.
            LicenseManager.prefs.edit().putBoolean("Kicked", true).commit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        host.currentActivity.runOnUiThread(new androidx.appcompat.widget.j_2(host, 12, s));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        hostActivity = this;
        String model = Build.MODEL;
        rt8Device = "ALGIZ_RT8".equals(model);
        Log.d("ModelTest", "Is RT8 = " + rt8Device);
        // A null id becomes the fixed string "00000000", so AppConstants.androidId is never null
        // after this.
        String android_id = Settings.Secure.getString(this.hostActivity.getContentResolver(), "android_id");
        if (android_id == null) {
            android_id = "00000000";
        }
        AppConstants.androidId = android_id;
        Log.d("w", "onCreate AID: " + AppConstants.androidId);
        this.locationPermission = new PermissionRequester(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, null);
        String[] bluetoothPermissions;
        // API 31 and later use the runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions. Older
        // versions pair BLUETOOTH with fine location.
        if (Build.VERSION.SDK_INT >= 31) {
            bluetoothPermissions = new String[] {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
        } else {
            bluetoothPermissions = new String[] {"android.permission.BLUETOOTH", "android.permission.ACCESS_FINE_LOCATION"};
        }
        this.bluetoothPermission = new PermissionRequester(this, bluetoothPermissions, null);
        new PermissionRequester(this, null, null);
        AppConstants.initialize(this.siteName, null, null);
        Log.d("w", "onCreate DoChecks...start");
        Context context = this.hostActivity;
        DebugSigner signer = new DebugSigner(context);
        signer.count = 0;
        // Accept the app only when one of its signing certificates has the expected subject
        boolean signatureOk = false;
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Stops at the first certificate whose subject equals expectedPrincipal. A lookup or
            // parse exception leaves signatureOk false.
            for (Signature signature : signatures) {
                signatureOk = ((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray())))
                        .getSubjectX500Principal().equals(DebugSigner.expectedPrincipal);
                if (signatureOk) {
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException | CertificateException ex) {}
        // A matching signature skips both device checks. Otherwise count becomes 1 for emulator
        // markers or 2 for root markers, and the emulator result wins.
        if (!signatureOk) {
            // Emulator check
            if (signer.count == 0) {
                String deviceModel = Build.MODEL;
                if (Build.BRAND.toLowerCase().contains("generic") || Build.DEVICE.toLowerCase().contains("generic")
                        || deviceModel.toLowerCase().contains("google_sdk")
                        || deviceModel.toLowerCase().contains("emulator") || Build.HARDWARE.toLowerCase().contains("goldfish")) {
                    signer.count = 1;
                }
            }
            // Root check
            if (signer.count == 0) {
                String tags = Build.TAGS;
                boolean rooted;
                // A build tagged with test-keys counts as rooted without the file check. Any error
                // while probing the file counts as not rooted.
                if (tags != null && tags.contains("test-keys")) {
                    rooted = true;
                } else {
                    try {
                        rooted = new File("/system/app/Superuser.apk").exists();
                    } catch (Throwable t) {
                        rooted = false;
                    }
                }
                if (rooted) {
                    signer.count = 2;
                }
            }
        }
        // Any nonzero count ends the process before the rest of the setup runs.
        if (signer.count != 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        DownloadSettings.downloadDirectory = "Download";
        DownloadSettings.siteName = this.siteName;
        this.licenseHelper.fallback = this;
        this.licenseHelper.host = this;
        Intent callingIntent = this.getIntent();
        String s = callingIntent.getStringExtra("activationKey");
        // A missing activationKey starts a fresh copy of the app, but this onCreate still runs to
        // the end.
        if (s != null) {
            this.licenseHelper.getClass();
        } else {
            this.restartApp();
        }
        String s2 = callingIntent.getStringExtra("computerKey");
        if (s2 != null) {
            this.licenseHelper.getClass();
        }
        String s3 = callingIntent.getStringExtra("ActivationResult");
        // A blank or whitespace-only result is ignored. Anything else is queued as a type 0
        // message.
        if (s3 != null && s3.trim().isEmpty() == false) {
            this.enqueueResultMessage(s3);
        }
        boolean b = callingIntent.getBooleanExtra("LicenseType", false);
        // -1 is the default when the extra is absent, and in that case no expiry warning is
        // considered.
        int intExtra = callingIntent.getIntExtra("DaysRemaining", -1);
        this.licenseHelper.refresh(intExtra);
        if (LicenseActivity.firstRun) {
            this.licenseHelper.getClass();
            boolean b2 = false;
            // Day 0 is checked against bit 0x2 of the stored mode, and a positive count against
            // bit 0x1, so the two warnings can be silenced on their own. Example: a trial
            // (LicenseType true) with 5 days left and bit 0x1 clear warns because 5 is 7 or less.
            // A support license with 30 days warns because 30 is 60 or less, and one with 61 days
            // does not.
            if (intExtra > -1) {
                final int iLoadStoredMode = VersionChecker.loadStoredMode();
                if (intExtra == 0) {
                    b2 = (iLoadStoredMode & 0x2) == 0x0;
                }
                else {
                    b2 = intExtra <= (b ? 7 : 60) && (iLoadStoredMode & 0x1) == 0x0;
                }
            }
            if (b2) {
                final StringBuilder sb = new StringBuilder();
                sb.append("Your ").append(b ? "trial" : "support");
                if (intExtra == 0) {
                    sb.append(" has expired. ");
                }
                else {
                    sb.append(" will expire in ").append(intExtra).append(" days. ");
                }
                sb.append("\nPlease contact Acme to ").append(b ? "extend your trial or purchase a permanent license." : "renew your support.");
                this.enqueueMessage(AppUtils.createDialogIntentWithOptOut(this.hostActivity, sb.toString(), this.getString(R.string.ok), null, this.getString(R.string.do_not_show_again), false), 1);
            }
            this.checkForUpdates(false);
            LicenseActivity.firstRun = false;
        }
        if (rt8Device) {
            Intent bindIntent = new Intent(this, SentinelService.class);
            // The connection object is created once and reused if onCreate runs again on this
            // instance.
            if (this.sentinelConnection == null) {
                this.sentinelConnection = new ServiceConnectionHandler(this);
            }
            this.bindService(bindIntent, this.sentinelConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.rt8Device) {
            try {
                // Registers this activity as the receiver's listener and turns on attach handling
                // with mode 1. Attaches then arrive through onNewIntent.
                UsbStateReceiver.connectionListener = this;
                UsbStateReceiver.setUsbAttachEnabled(1);
                // Detaches are broadcast; attaches arrive through the enabled attach activity.
                this.registerReceiver(this.usbReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
                // A detach that happened while no activity was listening is handled once here: the
                // flag is cleared, then the device is disconnected.
                if (UsbStateReceiver.pendingDetach) {
                    UsbStateReceiver.pendingDetach = false;
                    ((LicenseActivity)UsbStateReceiver.connectionListener).getClass();
                    Log.d("w", "onUsbDeviceDetach...");
                    DeviceAdapter.disconnect();
                }
            }
            catch (Exception ex) {}
        }
        // In offline mode nothing network-related starts. Otherwise a mode-0 query runs on a new
        // thread now, or delayedAction is registered to run when connectivity returns.
        if (!AppConstants.offlineMode) {
            if (this.isNetworkAvailable()) {
                new Thread(new DatabaseQueryTask(this, true, 0)).start();
            }
            else {
                ConnectivityCallbacks.addCallback(this.delayedAction);
            }
        }
        DeviceAdapter.activity = this;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.rt8Device) {
            try {
                // The listener is cleared only if it is still this activity, so a registration
                // made by another activity is left alone. An unregister failure, for example a
                // receiver that was never registered, is swallowed.
                if (UsbStateReceiver.connectionListener == this) {
                    UsbStateReceiver.setUsbAttachEnabled(2);
                    UsbStateReceiver.connectionListener = null;
                }
                this.unregisterReceiver(this.usbReceiver);
            }
            catch (Exception ex) {}
        }
        boolean started = DeviceAdapter.started;
    }

    public final void startDownload() {
        LicenseManager manager = LicenseManager.getInstance();
        String url = manager.latestVersionUrl;
        // Only a URL containing ".apk" is downloaded. Otherwise an error is shown with the URL in
        // single quotes, or the "unknown URL" string in quotes when the URL is null or blank.
        if (url != null && url.contains(".apk")) {
            String name = manager.latestVersion;
            new DownloadAppTask(this, hostActivity, url, name).execute();
        } else {
            String urlVar = "'" + ((url != null && url.trim().isEmpty() == false) ? url : this.getString(R.string.unknown_url)) + "'";
            VersionChecker checker = this.licenseHelper;
            String message = checker.host.getString(R.string.invalid_download_url) + "\n\n" + urlVar;
            AppUtils.showMessage(checker.host, checker.fallback, message);
        }
    }

    public final void checkForUpdates(boolean manual) {
        // A manual check always goes through the permission requester. An automatic check is
        // skipped entirely unless fine location is already granted (0 is the granted value).
        if (manual || PermissionChecker.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            PermissionRequester requester = this.locationPermission;
            requester.onGranted = new DatabaseQueryTask(this, manual, 1);
            requester.rationale = "Location permission is required to access network connection. Please grant permission before checking for updates.";
            requester.checkAndRequest();
        }
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        DeviceAdapter.activity = this;
        boolean handled = false;
        // Only an OK result (-1) with data for request 51 is handled. An unknown pendingAction
        // returns false before handled is set.
        if (resultCode == -1) {
            if (data != null) {
                if (requestCode == 51) {
                    boolean confirmed;
                    try {
                        confirmed = data.getBooleanExtra("Action", false);
                        int action = pendingAction;
                        if (action == 1) {
                            if (confirmed) {
                                this.finish();
                            }
                        } else if (action == 2) {
                            if (confirmed) {
                                Intent wifiIntent = new Intent("android.settings.WIFI_SETTINGS");
                                this.startActivity(wifiIntent);
                            }
                        } else {
                            if (action == 5) {
                                if (confirmed) {
                                    this.startDownload();
                                }
                            } else if (action == 6) {
                                if (confirmed) {
                                    Log.d("w", "DoSupportRenewal...");
                                    Intent renewIntent = new Intent(this, QlmWebViewActivity.class);
                                    renewIntent.putExtra("Title", "Renew Support");
                                    this.renewLauncher.launch(renewIntent);
                                }
                            } else if (action == 8) {
                                if (confirmed) {
                                    PermissionRequester requester = this.locationPermission;
                                    requester.onGranted = new DelayedAction(this, 3);
                                    requester.rationale = "Location permission is required to access network connection. Please grant permission before checking for updates.";
                                    requester.checkAndRequest();
                                }
                            } else {
                                if (action != 9) {
                                    return handled;
                                }
                                if (confirmed) {
                                    this.finish();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        android.support.v4.media.c_2.s(ex, android.support.v4.media.c_2.k("WAR ERROR (", requestCode, ") - "), "w");
                    }

                    handled = true;
                }
            }
        }

        return handled;
    }

    /**
     * The result launchers are registered in the constructor, before the activity is created. The
     * casts require the concrete instance to be a MainActivity.
     */
    public LicenseActivity() {
        this.licenseHelper = new VersionChecker();
        this.hostActivity = null;
        this.currentActivity = null;
        this.locationPermission = null;
        this.bluetoothPermission = null;
        this.rt8Device = false;
        new Handler();
        this.siteName = "AcmeTestSiteSvy";
        this.checkPending = false;
        this.usbReceiver = new UsbStateReceiver();
        this.downloadUrl = null;
        this.downloadFileName = null;
        this.deviceInfo = null;
        this.resultPending = false;

        this.renewLauncher = this.registerForResult(new ActivityResultHandler((MainActivity) this, 4), new RequestPermissionsContract());

        this.downloadLauncher = this.registerForResult(new ActivityResultHandler((MainActivity) this, 5), new RequestPermissionsContract());

        this.supportLauncher = this.registerForResult(new ActivityResultHandler((MainActivity) this, 6), new RequestPermissionsContract());

        this.wifiLauncher = this.registerForResult(new ActivityResultHandler((MainActivity) this, 0), new RequestPermissionsContract());

        this.registerForResult(new ActivityResultHandler((MainActivity) this, 1), new RequestPermissionsContract());

        this.locationLauncher = this.registerForResult(new ActivityResultHandler((MainActivity) this, 2), new RequestPermissionsContract());

        this.finishLauncher = this.registerForResult(new ActivityResultHandler((MainActivity) this, 3), new RequestPermissionsContract());
        // The queue and delayedAction are set last, so the handlers registered above must not use
        // them during construction.
        this.messageQueue = new ArrayList();
        this.delayedAction = new DelayedAction(this, 2);
    }

    public final boolean isNetworkAvailable() {
        boolean b = false;
        // A network that is still connecting counts as available. A missing manager or any
        // exception gives false.
        final ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService("connectivity");
        try {
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            b = (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
        }
        catch (Exception ex) {}
        return b;
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is passed to the USB receiver, which is how attach events reach it
        // while attach handling is on.
        this.usbReceiver.onReceive(this.hostActivity, intent);
    }

    public final void enqueueMessage(final Intent intent, final int intExtra) {
        // Only types 0 to 2 are accepted, and any other type drops the intent without an error.
        // The type goes into the "QueuedMsgType" extra.
        if (intExtra >= 0) {
            if (intExtra <= 2) {
                intent.putExtra("QueuedMsgType", intExtra);
                this.messageQueue.add(intent);
                if (this.messageQueue.size() == 1) {
                    this.showNextMessage();
                }
            }
        }
    }

    public final void restartApp() {
        // The flags clear the current task, so the relaunched app starts with a fresh back stack
        // and stays out of recents.
        Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }

    public abstract void onUpdateAvailable(final String deviceName);

    public final void showNextMessage() {
        // With an empty queue nothing is posted. Otherwise the display step runs on the UI thread.
        if (this.messageQueue.size() > 0) {
            this.runOnUiThread(new DelayedAction(this, 1));
        }
    }

    /**
     * Wraps plain text in a message dialog intent and queues it as type 0.
     */
    public final void enqueueResultMessage(final String message) {
        LicenseActivity hostContext = this.hostActivity;
        final Intent intent = AppUtils.createMessageDialogIntent(hostContext, message);
        this.enqueueMessage(intent, 0);
    }
}
