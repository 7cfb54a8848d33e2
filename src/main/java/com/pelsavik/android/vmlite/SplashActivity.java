/*
 * Splash screen that asks for location and storage permissions, checks the stored license and then
 * hands off to MainActivity. onCreate builds the launch intent and finds the views. initialize
 * then sets the retry listener and starts the permission request, passing its granted and
 * cancelled outcomes to two SplashTask objects. verifyLicense chooses among three outcomes: an
 * online check through LicenseWorker, an offline launch, or a retry prompt. launchMainActivity
 * copies the license details into the intent extras. The fields are public and are shared with
 * helper objects that receive this activity.
 */
package com.pelsavik.android.vmlite;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.j_2;

import app.barcode.MultiHandler;
import app.core2.ActionClickListener;
import androidx.appcompat.app.AppCompatActivity;
import app.data.AppUtils;
import app.device.LicenseWorker;
import app.device2.PermissionRequester;
import app.splash.LicenseManager;
import app.splash.SplashTask;

import contract.RequestPermissionsContract;

public class SplashActivity extends AppCompatActivity {
    /**
     * Requested together by the PermissionRequester built in initialize, so adding an entry here
     * changes what the user is asked for.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public PermissionRequester permissionHelper;

    /**
     * Static default that onCreate overwrites with the running package name, so only readers
     * before onCreate see this value.
     */
    public static String appPackage = "com.pelsavik.android.mcmlibs.qlm";
    /**
     * Only when this is true does launchMainActivity add the ActivationResult extra.
     */
    public boolean hasActivationResult = false;
    public SharedPreferences prefs;
    public SplashActivity activity;
    public String activationKey = null;
    public Intent launchIntent;
    /**
     * Stays null until it is set from outside this class; while it is null, verifyLicense reports
     * "No License Found".
     */
    public LicenseManager license = null;
    public final String logTag = SplashActivity.class.getSimpleName();
    public ProgressBar progressBar;
    public boolean checkedFlag = false;
    public String productCode;
    public String lastError = null;
    /**
     * Makes the offline launch take two verifyLicense calls: the first call with a successful
     * stored result only sets this flag, and the second one launches MainActivity.
     */
    public boolean retryPending = false;
    public Button retryButton;

    public boolean unusedFlag = false;
    public String inputText = "";
    public String statusText;
    public String errorText;
    /**
     * cleanUp clears every callback and message still queued on this handler.
     */
    public Handler handler = new Handler();

    public ActivityResultLauncher permissionLauncher = registerForResult(new MultiHandler(16, this), new RequestPermissionsContract());


    /**
     * Needs retryButton and progressBar from onCreate. Connectivity is read through
     * LicenseManager.app, and any exception while reading it counts as offline.
     */
    public final void verifyLicense() {
        if (license == null) {
            showError("No License Found");
            return;
        }

        boolean connected = false;
        ConnectivityManager appState = (ConnectivityManager) LicenseManager.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo testing = appState.getActiveNetworkInfo();
            if (testing == null || !testing.isConnectedOrConnecting()) {
                connected = false;
            } else {
                connected = true;
            }
        } catch (Exception networkInfo) {
            connected = false;
        }

        // Online: the progress bar is shown and a LicenseWorker holding this activity carries on;
        // if starting it fails, a generic error is shown.
        if (connected) {
            try {
                progressBar.setVisibility(View.VISIBLE);
                new LicenseWorker(2, this).start();
            } catch (Exception e) {
                Log.d(logTag, "ActivateLicense: " + e.getMessage());
                e.printStackTrace();
                showError("Unknown error occurred");
            }
        } else if (license.result.success) {
            if (retryPending)
                launchMainActivity();
            else
                retryPending = true;
        } else {
            // Offline with no successful stored result: the user is told to connect, and the retry
            // button wired in initialize is revealed.
            AppUtils.showMessage(activity, this, "Not connected to internet and no valid license was found.\nPlease connect and enter a valid Activation Key.");

            retryButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Needs a non-null license. LicenseType is true only when license.status equals 4. NEW_TASK
     * with CLEAR_TASK starts MainActivity in a fresh task, so Back does not return here.
     */
    public void launchMainActivity() {
        launchIntent.putExtra("activationKey", activationKey);
        launchIntent.putExtra("computerKey", license.pckey);
        if (hasActivationResult)
            launchIntent.putExtra("ActivationResult", license.result.message);
        boolean isLicenseType = license.status == 4;
        int days = license.daysUntilExpiry();
        launchIntent.putExtra("LicenseType", isLicenseType);
        launchIntent.putExtra("DaysRemaining", days);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(launchIntent);
    }



    /**
     * super.onCreate runs here, not in onCreate. retryButton must already be found before this
     * runs, or setting its listener fails.
     */
    public final void initialize(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        retryButton.setOnClickListener(new ActionClickListener(3, this));


        this.activity = this;

        permissionHelper = new PermissionRequester(this, PERMISSIONS, new SplashTask(this, 0));

        permissionHelper.onCancel = new SplashTask(this, 1);

        // Runs after both SplashTask outcomes are attached, so either outcome has a handler
        // whenever checkAndRequest reports it.
        permissionHelper.checkAndRequest();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        activity = this;
        launchIntent = new Intent(activity, MainActivity.class);

        appPackage = getPackageName(); // Package name used as identifier
        productCode = "6";

        // The layout must be set before findViewById, and both views must be found before
        // initialize uses retryButton.
        setContentView(R.layout.activity_splash);
        retryButton = findViewById(R.id.btnRetry);
        progressBar = findViewById(R.id.progressBar);


        initialize(savedInstanceState);

    }

    @Override
    public final void onDestroy() {
        cleanUp();
    }

    /**
     * Posted with runOnUiThread, so it may be called from any thread.
     */
    public final void showError(String message) {
        runOnUiThread(new j_2(this, 17, message));
    }

    public final void cleanUp() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted earlier runs
        // after teardown.
        handler.removeCallbacksAndMessages(null);
    }
}
