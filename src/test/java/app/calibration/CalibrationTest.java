package app.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelsavik.android.vmlite.Calibrations;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.MeterHost;
import com.pelsavik.android.vmlite.SplashActivityTest;
import com.pelsavik.android.vmlite.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import calibration.CalibrationServer;
import app.device.DeviceAdapter;
import app.device.LicenseActivity;
import app.prefs.PrefKeys;
import meters.Meter;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    CalibrationServer service;
    Meter meter;

    @Before
    public void setUp() throws Exception {
        LicenseActivity.firstRun = false;
        CalibrationRecord.instance = null;
        CalibrationStore.entries.clear();
        TestHost.prepare("android.permission.BLUETOOTH_CONNECT");
        service = new CalibrationServer();

    }

    @After
    public void tearDown() throws Exception {
        service.stop();
        MeterHost.unlink(meter);
    }

    static String shown(MainActivity main) {
        return main.voltageOnText.getText().toString();
    }

    @Test
    public void theNewestStoredRowConvertsTheReadings() throws Exception {
        Calibrations.store(Calibrations.row(1, "VADER-0012", 1000L, 0.0, 1.0), Calibrations.row(2, "VADER-0012", 2000L, 0.1, 2.0),
                Calibrations.row(3, "VADER-0099", 3000L, 0.0, 5.0));
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        meter = MeterHost.linkVader(main, 1.0);
        assertTrue(MeterHost.await(() -> shown(main).startsWith("2.10")));
        assertEquals(2, CalibrationRecord.getInstance().recordId);
    }

    @Test
    public void missingRowIsDownloadedNowOrWhenTheNetworkReturns() throws Exception {
        service.add(7, "VADER-0012", 5000L, 0.5, 1.0);
        PrefKeys.putString("CalibrationServer", service.address());
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        meter = MeterHost.linkVader(main, 1.0);
        assertTrue(shown(main), MeterHost.await(() -> shown(main).startsWith("1.50")));
        assertEquals(7, CalibrationRecord.getInstance().recordId);

        // Offline, a serial with no row waits for the network.
        meter.detach();
        DeviceAdapter.disconnect();
        service.add(8, "VADER-0012", 6000L, 0.0, 3.0);
        CalibrationStore.entries.clear();
        SplashActivityTest.setOnline(false);
        new app.device.DatabaseQueryTask("VADER-0077", false).run();
        assertTrue(CalibrationStore.entries.contains("VADER-0077"));
        service.add(9, "VADER-0077", 7000L, 0.0, 4.0);
        SplashActivityTest.setOnline(true);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
        }
        assertTrue(MeterHost.await(() -> CalibrationRecord.getInstance().recordId == 9));
    }

    @Test
    public void startSyncReportsUpdatedThenUpToDate() throws Exception {
        Calibrations.store(Calibrations.row(1, "1234-56789", 1000L, 0.0, 1.0));
        service.add(2, "1234-56789", 2000L, 0.0, 1.1);
        PrefKeys.putString("CalibrationServer", service.address());
        TestHost.openMain(TestHost.mainIntent(90, false));
        assertTrue(MeterHost.await(() -> "VoltTab calibrations updated".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        TestHost.openMain(TestHost.mainIntent(90, false));
        assertTrue(MeterHost.await(() -> "VoltTab calibrations are up-to-date".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void hiddenInfoShowsTheMetersCalibration() throws Exception {
        Calibrations.store(Calibrations.row(4, "VADER-0012", 86400000L, 0.0, 1.0));
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        meter = MeterHost.linkVader(main, 1.0);
        assertTrue(MeterHost.await(() -> CalibrationRecord.getInstance().recordId == 4));
        for (int i = 0; i < 4; i++) main.installWizardPanel.emailCheckBox.performClick();
        main.installWizardPanel.voltMeterButton.performLongClick();
        String info = shadowOf(main).getNextStartedActivity().getStringExtra("Message");
        assertTrue(info, info.startsWith(new java.util.Date(86400000L).toString()));
        assertTrue(info, info.contains("Serial: 12"));
        assertTrue(info, info.contains("Range: 5.7 VDC"));
    }
}
