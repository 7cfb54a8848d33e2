/*
 * Background thread that performs one of three license jobs chosen by taskType, with target cast
 * to a different type in each. Type 0 checks for an app update for a DatabaseQueryTask's activity.
 * It re-activates the license, compares the server version with the installed one, and then either
 * opens an update prompt or builds a status message that is shown only when the check was forced.
 * Type 1 re-activates the license for an ActivityResultHandler's owner and reports whether the
 * remaining support days grew. Any other type runs activation for a SplashActivity and shows an
 * error text on failure.
 */
package app.device;

import android.util.Log;

import com.pelsavik.android.vmlite.R;
import com.pelsavik.android.vmlite.SplashActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import app.splash.LicenseException;
import app.splash.LicenseManager;
import app.device2.AppConstants;
import app.device2.VersionChecker;
import app.data.AppUtils;
import app.prefs.PrefKeys;
import app.net.LicenseResponse;

import java.io.IOException;
import java.util.ArrayList;

public final class LicenseWorker extends Thread {

    /**
     * 0 runs the update check, 1 the support-days check, and any other value the splash
     * activation; target must have the type that branch casts to.
     */
    public final int taskType;
    public final Object target;

    public LicenseWorker(int taskType, Object target) {
        super();
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    @SuppressWarnings("Duplicates")
    public final void run() {
        switch (taskType) {
            case 0: {
                boolean appUpToDate = false;
                LicenseActivity activity = (LicenseActivity)((DatabaseQueryTask)target).target;
                LicenseManager licenseManager;
                StringBuilder message = new StringBuilder();
                try {
                    // When offline, all server calls are skipped and only the offline message is
                    // built.
                    boolean isOnline = activity.isNetworkAvailable();
                    if (isOnline) {
                        licenseManager = LicenseManager.getInstance();
                        // Activation must succeed before checkForUpdate is called; otherwise the
                        // validated flag decides between kicking the user and a plain failure
                        // message.
                        if (LicenseActivity.activateLicense(activity, licenseManager)) {
                            LicenseResponse result = licenseManager.checkForUpdate();
                            if (result.success) {
                                String serverVersion = result.version;
                                // A missing or empty server version is reported as a parse error.
                                if (serverVersion == null || serverVersion.length() == 0)
                                    message.append("Error. Could not parse response from server.\n").append("Please try again and contact Examplesoft if issue persists.");
                                else {
                                    int difference = VersionChecker.compareVersions(serverVersion, AppUtils.getVersionName(activity.hostActivity));
                                    // compareVersions returns 999 for an unusable version and a
                                    // positive value when the server is newer; whether it equals 2
                                    // becomes the first flag passed to showUpdatePrompt.
                                    if (difference == 999)
                                        message.append("Error. Received invalid version from server ").append("(").append(serverVersion).append(").\n").append("Please try again and contact Examplesoft if issue persists.");
                                    else if (difference > 0) {
                                        // On an automatic check, a server version that differs
                                        // from the one saved under pref1115 is saved and clears
                                        // bit 4 of the stored mode, so the prompt is shown again.
                                        if (!((DatabaseQueryTask)target).forceUpdate) {
                                            String curServer = PrefKeys.getValue("pref1115");
                                            boolean updatedServer = !serverVersion.equals(curServer);
                                            if (updatedServer) {
                                                PrefKeys.putString("pref1115", serverVersion);
                                                AppConstants.saveStoredMode(VersionChecker.loadStoredMode() & ~4);
                                            }
                                            // an automatic check stays quiet about a version it already reported
                                            if (!updatedServer && (VersionChecker.loadStoredMode() & 4) != 0)
                                                return;
                                        }
                                        // Returning here skips the message queueing below, so a
                                        // prompt never comes with a text message.
                                        LicenseActivity.showUpdatePrompt(activity, difference == 2, !((DatabaseQueryTask)target).forceUpdate);
                                        return;
                                    }
                                    else {
                                        // When the server is not newer, the app counts as up to
                                        // date only if that version equals latestVersion;
                                        // otherwise the new-version and renew-support strings are
                                        // used.
                                        if (result.latestVersion.equals(serverVersion))
                                            appUpToDate = true;
                                        if (appUpToDate)
                                            message.append("There are no updates available for this app.");
                                        else message.append(activity.getString(R.string.new_version_available)).append("\n").append(activity.getString(R.string.please_renew_support));
                                    }
                                }
                            }
                            else message.append("You are online, but connectivity to Examplesoft could not be established.");
                        }
                        else {
                            // A failed activation with validated set is handled by kicking the
                            // user with a deactivation notice, and no message is queued.
                            if (licenseManager.validated) {
                                LicenseActivity.handleKicked(activity, "License check result: License has been deactivated\nExiting Application");
                                return;
                            }
                            else message.append("Could not validate your license.");
                        }
                    }
                    else message.append("You are offline. Please connect to internet and try again.");
                }
                catch (Exception e) {
                    // Any exception from the network or license calls becomes this generic
                    // message.
                    message.append("Error: Could not check for update.");
                }
                // Only a forced check shows the message, so automatic checks with nothing to
                // prompt end silently.
                if (((DatabaseQueryTask)target).forceUpdate)
                    activity.enqueueResultMessage(message.toString());
                break;
            }
            case 1: {
                LicenseManager licenseManager = LicenseManager.getInstance();
                // Days are read before activation so the value after it can be compared: 10 before
                // and 375 after reports extended, while equal values report not extended.
                int remainingDays = licenseManager.daysUntilExpiry();
                StringBuilder message = new StringBuilder();
                if (LicenseActivity.activateLicense(((ActivityResultHandler)target).owner, licenseManager)) {
                    if (remainingDays < licenseManager.daysUntilExpiry()) {
                        message.append("Support days successfully extended");
                    }
                    else message.append("Support days not extended");
                }
                else if (licenseManager.validated) {
                    LicenseActivity.handleKicked(((ActivityResultHandler)target).owner, "License check result: License has been deactivated\nExiting Application");
                    return;
                }
                else message.append("Error occurred while fetching updated license info");
                ((ActivityResultHandler)target).owner.enqueueResultMessage(message.toString());
                break;
            }
            default: {
                // A true checkedFlag skips the activate call, and valid then starts out true.
                boolean valid = ((SplashActivity)target).checkedFlag;
                try {
                    // The manager is fetched lazily, so the code below can read its result and
                    // status.
                    if (((SplashActivity)target).license == null)
                        ((SplashActivity)target).license = LicenseManager.getInstance();
                    if (!valid)
                        valid = ((SplashActivity)target).license.activate(((SplashActivity)target).activationKey, AppConstants.androidId, ((SplashActivity)target).license.pckey, ((SplashActivity)target).productCode, ((SplashActivity)target).statusText, ((SplashActivity)target).errorText);
                    ((SplashActivity)target).inputText = ((SplashActivity)target).license.result.message;
                    if (valid) {
                        // With unusedFlag clear, the install id held in lastError is updated; with
                        // it set, a new id is fetched and saved under QlmInstallID if it is not
                        // blank.
                        if (!((SplashActivity)target).unusedFlag) {
                            ((SplashActivity)target).license.updateInstall(((SplashActivity)target).lastError);
                        }
                        else {
                            ((SplashActivity)target).lastError = ((SplashActivity)target).license.fetchInstallId();
                            if (((SplashActivity)target).lastError != null && ((SplashActivity)target).lastError.trim().length() > 0)
                                ((SplashActivity)target).prefs.edit().putString("QlmInstallID", ((SplashActivity)target).lastError).apply();
                        }
                    }
                    else {
                        // On failure with unusedFlag clear, the install id is posted to the
                        // removal endpoint; any error there is ignored.
                        if (!((SplashActivity)target).unusedFlag) {
                            String installId = ((SplashActivity)target).lastError;
                            try {
                                ArrayList list = new ArrayList<>();
                                list.add(new BasicNameValuePair("is_installid", installId));
                                LicenseManager.postForm("https://licensing.examplesoft.example/qlmLicenseServer/qlmservice.asmx/AnalyticsRemoveInstallHttp", list);
                            }
                            catch (Exception e) {
                                // removing the install record is best effort
                            }
                        }
                        // Unless hasActivationResult is set, the saved QlmLicense value is
                        // blanked.
                        if (!((SplashActivity)target).hasActivationResult)
                            ((SplashActivity)target).prefs.edit().putString("QlmLicense", "").apply();
                    }
                }
                catch (LicenseException e) {
                    ((SplashActivity)target).inputText = "Invalid response from server";
                    Log.d(((SplashActivity)target).logTag, "ActivateLicense: " + e.getMessage());
                    e.printStackTrace();
                }
                catch (IOException e) {
                    // On a connection failure, valid falls back to the manager's last result
                    // success, but only when hasActivationResult is clear.
                    valid = !((SplashActivity)target).hasActivationResult && ((SplashActivity)target).license.result.success;
                    ((SplashActivity)target).inputText = "Could not connect to server";
                    Log.d(((SplashActivity)target).logTag, "ActivateLicense: " + e.getMessage());
                    e.printStackTrace();
                }
                // With retryPending false, a valid run only sets the flag; a valid run that finds
                // it already true calls launchMainActivity.
                if (valid) {
                    if (((SplashActivity)target).retryPending)
                        ((SplashActivity)target).launchMainActivity();
                    else ((SplashActivity)target).retryPending = true;
                }
                else {
                    // Statuses 256, 1024 and 64 replace the text with specific messages, and any
                    // other status keeps the server or exception text.
                    if (((SplashActivity)target).license.status == 256) {
                        ((SplashActivity)target).inputText = "The license '" + ((SplashActivity)target).activationKey + "' has already been activated on a different device.";
                    }
                    else if (((SplashActivity)target).license.status == 1024) {
                        ((SplashActivity)target).inputText = "Allowed activations for this license has been reached.";
                    }
                    else if (((SplashActivity)target).license.status == 64) {
                        ((SplashActivity)target).inputText = "License Expired.";
                    }
                    ((SplashActivity)target).showError(((SplashActivity)target).inputText);
                }
            }
        }
    }
}
