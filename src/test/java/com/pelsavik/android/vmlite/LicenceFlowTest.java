/*
 * Robolectric tests of licence flows on the main and splash screens: the update check's
 * validation-failure and offline messages, hiding the expired-support notice, a deactivated
 * licence, the renewal web page, and cancelling an update download. fresh sets firstRun and drops
 * the LicenseManager singleton before each test, so no licence state carries over. Tests that
 * reopen MainActivity set firstRun true again to rerun the start-up checks. Prompts are collected
 * with SplashActivityTest.awaitPrompt and answered with reply intents.
 */
package com.pelsavik.android.vmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsavik.android.mcmlibs.PromptActivity;
import com.pelsavik.android.mcmlibs.qlm.QlmWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.device.DelayedAction;
import app.device.LicenseActivity;
import app.splash.LicenseManager;
import app.wave.WaveAdapter;

@RunWith(RobolectricTestRunner.class)
public class LicenceFlowTest {
    @Before
    public void fresh() {
        LicenseActivity.firstRun = true;
        LicenseManager.instance = null;
    }

    /**
     * Returns null when no prompt arrives; otherwise it returns the prompt's Message extra.
     */
    static String awaitMessage(MainActivity activity) throws InterruptedException {
        ShadowActivity.IntentForResult next = SplashActivityTest.awaitPrompt(activity);
        return next == null ? null : next.intent.getStringExtra("Message");
    }

    @Test
    public void updateCheckReportsTheServerUnreachableOrOffline() throws Exception {
        TestHost.prepare("android.permission.ACCESS_FINE_LOCATION");
        // The product the splash read from the licence before the main screen opened.
        WaveAdapter product = new WaveAdapter();
        product.productId = 6;
        product.majorVersion = 1;
        // The update check reads the product from the LicenseManager singleton, so it is set
        // before the main screen opens.
        LicenseManager.getInstance().product = product;
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(90, false));
        shadowOf(activity).clickMenuItem(R.id.menu_Update);
        // While online, the update check ends with the validation-failure message.
        assertEquals("Could not validate your license.", awaitMessage(activity));

        SplashActivityTest.setOnline(false);
        // firstRun goes back to true so the second main screen runs its start-up checks again, now
        // offline.
        LicenseActivity.firstRun = true;
        MainActivity offline = TestHost.openMain(TestHost.mainIntent(90, false));
        shadowOf(offline).clickMenuItem(R.id.menu_Update);
        ShadowActivity.IntentForResult message = SplashActivityTest.awaitPrompt(offline);
        assertEquals("You are offline. Please connect to internet and try again.", message.intent.getStringExtra("Message"));
        shadowOf(offline).receiveResult(message.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("Action", true));

        // Running the DelayedAction directly and idling the main looper shows the offline message
        // again.
        new DelayedAction(offline, 3).run();
        ShadowLooper.idleMainLooper();
        assertEquals("You are offline. Please connect to internet and try again.", awaitMessage(offline));
    }

    @Test
    public void expiredSupportNoticeStaysHiddenOnceOptedOut() throws Exception {
        TestHost.prepare();
        // A first argument of 0 gives the expired-support notice.
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(0, false));
        ShadowActivity.IntentForResult notice = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(notice.intent.getStringExtra("Message").startsWith("Your support has expired."));
        shadowOf(activity).receiveResult(notice.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("Action", true).putExtra("ShowOption", true).putExtra("OptionChecked", true));

        LicenseActivity.firstRun = true;
        MainActivity again = TestHost.openMain(TestHost.mainIntent(0, false));
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void kickStoresItExitsAndTheSplashAsksAgain() throws Exception {
        TestHost.prepare("android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(90, false));
        // A deactivation message stores the Kicked flag, finishes the activity and shows the
        // message in a toast.
        LicenseActivity.handleKicked(activity, "License check result: License has been deactivated\nExiting Application");
        ShadowLooper.idleMainLooper();
        assertTrue(LicenseManager.prefs.getBoolean("Kicked", false));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("License has been deactivated"));

        // A splash started after the kick asks again through a PromptActivity and marks a retry as
        // pending.
        SplashActivity splash = SplashActivityTest.start();
        ShadowActivity.IntentForResult prompt = SplashActivityTest.awaitPrompt(splash);
        assertEquals(PromptActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertTrue(splash.retryPending);
    }

    @Test
    public void renewalPageShowsItsTitleAndLoadsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QlmWebViewActivity.class).putExtra("Title", "Renew Support");
        QlmWebViewActivity page = Robolectric.buildActivity(QlmWebViewActivity.class, intent).setup().get();
        // The Title extra becomes the page's navigation title.
        assertEquals("Renew Support", ((TextView) page.findViewById(R.id.txtNavTitle)).getText().toString());
        assertEquals("http://www.vendor.example", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The close button finishes the page.
        page.findViewById(R.id.btnClose).performClick();
        assertTrue(page.isFinishing());
    }

    // The update download ends, and its dialog closes, when it is cancelled from its notification.
    @Test
    public void updateDownloadEndsWhenCancelled() throws Exception {
        // This overrides fresh so the start-up notices are skipped and the download dialog is the
        // latest one shown.
        LicenseActivity.firstRun = false;
        TestHost.prepare();
        MainActivity activity = TestHost.openMain(TestHost.mainIntent(90, false));
        // What the update check keeps when the server offers a newer version.
        LicenseManager.getInstance().latestVersion = "2.0";
        LicenseManager.getInstance().latestVersionUrl = "http://127.0.0.1:8080/vmlite-2.0.apk";
        // startDownload shows a dialog and enqueues one request. Removing that download by its id
        // is the cancellation the dialog must react to by closing.
        activity.startDownload();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(MeterHost.await(() -> shadowOf(manager).getRequestCount() == 1));
        Cursor download = manager.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        manager.remove(download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertTrue(MeterHost.await(() -> !dialog.isShowing()));
    }
}
