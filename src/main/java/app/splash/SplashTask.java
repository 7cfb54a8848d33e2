/*
 * Runs one step of the splash flow, chosen by the action code it was posted with. Action 0 does
 * the startup work. It clears old licence preferences once, schedules action 2, reads the version
 * name and the device id, loads licence text from a bundled asset or from preferences, and checks
 * the licence signature. It then hands off to verifyLicense or shows an error. Action 1 reveals
 * the retry button. Any other action first shows progress, and on a later run, once retryPending
 * is set, launches the main activity.
 */
package app.splash;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.activity.d;

import app.data.AppUtils;
import app.device2.AppConstants;

import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.vmlite.SplashActivity;

import java.util.Scanner;

import app.prefs.PrefKeys;

public final class SplashTask implements Runnable {
    /**
     * 0 means startup and 1 means show the retry button; every other value, including the 2 that
     * startup posts, takes the default branch.
     */
    public final int action;
    public final SplashActivity activity;

    public SplashTask(SplashActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public final void run() {
        switch (action) {
        default:
            // retryPending acts as a two-step gate: the first default run only sets it and shows
            // progress, and the next run launches. Action 0 also sets it when the user was kicked.
            if (activity.retryPending)
                activity.launchMainActivity();
            else {
                activity.retryPending = true;
                activity.progressBar.setVisibility(View.VISIBLE);
                Toast.makeText(activity.activity, "Connecting to server...", Toast.LENGTH_SHORT).show();
            }
            break;
        case 1:
            activity.retryButton.setVisibility(View.VISIBLE);
            break;
        case 0:
            activity.permissionHelper.callback = new d(17, this);
            SharedPreferences prefs = activity.getSharedPreferences(SplashActivity.appPackage, 0);
            activity.prefs = prefs;

            // One-time cleanup: each old key is overwritten with an empty string and then removed.
            // Storing OldLicenseDataCleared afterwards keeps later starts from repeating this.
            if (!prefs.getBoolean("OldLicenseDataCleared", false)) {
                PrefKeys.putString("pref1000", "");
                PrefKeys.remove("pref1000");
                PrefKeys.putString("pref1001", "");
                PrefKeys.remove("pref1001");
                PrefKeys.putString("pref1003", "");
                PrefKeys.remove("pref1003");
                PrefKeys.putString("pref1002", "");
                PrefKeys.remove("pref1002");
                PrefKeys.putString("pref1007", "");
                PrefKeys.remove("pref1007");
                PrefKeys.putString("pref1005", "");
                PrefKeys.remove("pref1005");
                PrefKeys.putString("pref1004", "");
                PrefKeys.remove("pref1004");
                PrefKeys.putString("pref1006", "");
                PrefKeys.remove("pref1006");
                PrefKeys.putString("pref1008", "");
                PrefKeys.remove("pref1008");
                PrefKeys.putString("pref1009", "");
                PrefKeys.remove("pref1009");
                PrefKeys.putString("pref1102", "");
                PrefKeys.remove("pref1102");
                PrefKeys.putString("pref1103", "");
                PrefKeys.remove("pref1103");
                PrefKeys.putString("pref1105", "");
                PrefKeys.remove("pref1105");
                PrefKeys.putString("pref1101", "");
                PrefKeys.remove("pref1101");
                PrefKeys.putString("pref1104", "");
                PrefKeys.remove("pref1104");
                PrefKeys.putString("pref1106", "");
                PrefKeys.remove("pref1106");
                PrefKeys.putString("pref1107", "");
                PrefKeys.remove("pref1107");
                PrefKeys.putString("pref1108", "");
                PrefKeys.remove("pref1108");
                PrefKeys.putString("pref1109", "");
                PrefKeys.remove("pref1109");
                PrefKeys.putString("pref1110", "");
                PrefKeys.remove("pref1110");
                prefs.edit().putBoolean("OldLicenseDataCleared", true).apply();
            }

            boolean kicked = prefs.getBoolean("Kicked", false);
            // When not kicked, action 2 runs the default branch after 1000 ms. When kicked, no
            // action 2 is posted, and retryPending is set directly instead.
            if (!kicked)
                activity.handler.postDelayed(new SplashTask(activity, 2), 1000L);
            else
                activity.retryPending = true;

            // The version name must be at least three characters long, or substring throws. For
            // example, "1.2.0" gives statusText "1" and errorText "2".
            String statusCode = AppUtils.getVersionName(activity.activity);
            activity.statusText = statusCode.substring(0, 1);
            activity.errorText = statusCode.substring(2, 3);

            String deviceId = Settings.Secure.getString(activity.activity.getContentResolver(), "android_id");
            // A null id is replaced with a fixed fallback, so AppConstants.androidId and the
            // licence processing always get a string.
            if (deviceId == null) deviceId = "00000000";
            AppConstants.androidId = deviceId;

            String installID = prefs.getString("QlmInstallID", "");
            activity.lastError = installID;
            // True when the install id is missing, empty or only whitespace.
            activity.unusedFlag = installID == null || installID.trim().isEmpty();
            MyApplication application = LicenseManager.app;
            // Product code "6" reads the bundled free licence. Any other product reads the licence
            // stored under QlmLicense, which is empty when nothing was saved.
            boolean freeProd = activity.productCode != null && activity.productCode.equals("6");
            // Set once the signed free licence verifies below, so a failed check is never taken as passed.
            activity.checkedFlag = false;

            String content = "";
            if (freeProd) {
                AssetManager assetManager = activity.getAssets();
                StringBuilder buf = new StringBuilder("");
                Scanner scanner = null;
                try {
                    // Each line is trimmed and joined without separators, so line breaks and edge
                    // whitespace are dropped before verification. A read error keeps whatever text
                    // was collected up to that point.
                    scanner = new Scanner(assetManager.open("free_license.xml"));
                    while (scanner.hasNext())
                        buf.append(scanner.nextLine().trim());
                } catch (Exception e) {
                    if (scanner != null)
                        scanner.close();
                } finally {
                    if (scanner != null)
                        scanner.close();
                }
                content = buf.toString();
            } else
                content = prefs.getString("QlmLicense", "");
            try {
                LicenseManager app = LicenseManager.getInstance();
                // A failed signature sets status 8 and a message, but the manager is still stored
                // on the activity below. That means a non-kicked start still goes to verifyLicense
                // with that status.
                if (!app.verifySignature(content)) {
                    app.status = 8;
                    app.result.message = "Failed to validate the signature of the license file.";
                } else {
                    app.processActivationResponse(content, deviceId);
                    // checkedFlag ends up true only for the free product, and only after its
                    // signature has verified and the response has been processed.
                    activity.checkedFlag = freeProd;
                }
                activity.license = app;
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            String errmsg = "No License Found";
            // Not kicked with a licence: hands off to verifyLicense and returns, skipping
            // showError. Kicked: asks to reactivate only when the activation key is non-blank.
            if (activity.license != null) {
                activity.activationKey = activity.license.activationKey;
                if (kicked)
                    errmsg = activity.activationKey != null && !activity.activationKey.trim().isEmpty()
                        ? "Reactivate license?" : "No License Found";
                else {
                    activity.verifyLicense();
                    return;
                }
            }
            activity.showError(errmsg);
            break;
        }
    }
}
