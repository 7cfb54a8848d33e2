/*
 * Puts the app in a fresh-install state and opens MainActivity under Robolectric. prepare runs
 * before openMain: it clears the calibration singletons and the VoltageParser.co values, signs the
 * package and grants the given permissions. mainIntent carries the licence extras MainActivity is
 * launched with.
 */
package com.pelsavik.android.vmlite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;

import app.calibration.CalibrationDbHelper;
import app.calibration.CalibrationRecord;
import app.gps.VoltageParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the device gives the app before it starts: a signed package and the granted permissions. */
public final class TestHost {
    public static void prepare(String... permissions) {
        // A new install: the app's process-wide calibration state starts empty.
        CalibrationDbHelper.instance = null;
        CalibrationRecord.instance = null;
        java.util.Arrays.fill(VoltageParser.co, 0.0);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("3082")};
        shadowOf(app).grantPermissions(permissions);
    }

    public static MainActivity openMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setup() takes the activity through create, start and resume. Idling then runs any tasks
        // already queued on the main looper, such as ones posted while it started, before the
        // activity is returned.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static Intent mainIntent(int daysRemaining, boolean trial) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("activationKey", "KEY")
                .putExtra("computerKey", "PC").putExtra("LicenseType", trial).putExtra("DaysRemaining", daysRemaining);
    }
}
