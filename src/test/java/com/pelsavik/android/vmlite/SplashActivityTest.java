package com.pelsavik.android.vmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.pelsavik.android.mcmlibs.MessageActivity;
import com.pelsavik.android.mcmlibs.PromptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import app.splash.LicenseManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Before
    public void freshInstall() {
        LicenseManager.instance = null;
    }

    static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    // Waits for the next activity the splash starts for a result, running its posted work.
    static ShadowActivity.IntentForResult awaitPrompt(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void withoutLicenceAnActivationKeyIsAskedAndItsFailureShown() throws Exception {
        TestHost.prepare(PERMISSIONS);
        SplashActivity splash = start();
        ShadowActivity.IntentForResult prompt = awaitPrompt(splash);
        assertEquals(PromptActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertTrue(prompt.intent.getStringExtra("Title").startsWith("No License Found"));

        shadowOf(splash).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true).putExtra("Input", "abcd-1234"));
        assertEquals("ABCD-1234", splash.activationKey);
        ShadowActivity.IntentForResult failure = awaitPrompt(splash);
        assertTrue(failure.intent.getStringExtra("Title").startsWith("Could not connect to server"));
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }

        shadowOf(splash).receiveResult(failure.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());
    }

    @Test
    public void retryRunsTheLicenceStepAgainAndStartsNothingWithoutALicence() throws Exception {
        TestHost.prepare(PERMISSIONS);
        SplashActivity splash = start();
        ShadowActivity.IntentForResult prompt = awaitPrompt(splash);
        shadowOf(splash).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());

        splash.retryButton.performClick();
        assertTrue(awaitPrompt(splash).intent.getStringExtra("Title").startsWith("No License Found"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsShowRetryWhichAsksAgain() throws Exception {
        TestHost.prepare();
        SplashActivity splash = start();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, PERMISSIONS, new int[] {-1, -1});
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.retryButton.performClick();
        assertEquals(View.INVISIBLE, splash.retryButton.getVisibility());
        ShadowActivity.IntentForResult prompt = awaitPrompt(splash);
        assertTrue(prompt.intent.getStringExtra("Title").startsWith("No License Found"));
    }

    @Test
    public void offlineKeyEntrySaysSoAndOffersRetry() throws Exception {
        TestHost.prepare(PERMISSIONS);
        setOnline(false);
        SplashActivity splash = start();
        ShadowActivity.IntentForResult prompt = awaitPrompt(splash);
        shadowOf(splash).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true).putExtra("Input", "KEY"));
        Intent alert = shadowOf(splash).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getStringExtra("Message").startsWith("Not connected to internet and no valid license was found."));
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());
    }
}
