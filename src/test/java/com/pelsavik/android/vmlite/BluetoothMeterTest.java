/*
 * Robolectric tests that drive the main screen through its Bluetooth meter flows: scanning and
 * picking a meter, showing IBTVM and VADER readings with GPS and battery, recovering a dropped
 * link, sending settings and zero commands, disconnecting or switching meters, and recording a
 * waveform to CSV. Each test opens MainActivity through TestHost and binds a simulated Meter to a
 * fake BluetoothDevice with MeterHost. It then waits on the screen's text with MeterHost.await.
 * setUp clears the first-run flag and prepares the two Bluetooth permissions. tearDown unlinks
 * whichever meter the test last stored in the shared field.
 */
package com.pelsavik.android.vmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelsavik.android.mcmlibs.DeviceScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.datalog.SettingsFragment;
import app.datalog.WaveFragment;
import app.device2.AppConstants;
import app.device.DeviceAdapter;
import app.device2.GpsSyncTracker;
import app.device.LicenseActivity;
import meters.DollarMeter;
import meters.IbtvmMeter;
import meters.Meter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothMeterTest {
    /**
     * Both runtime Bluetooth permissions, handed to TestHost.prepare. MainActivityTest shows that
     * when BLUETOOTH_CONNECT needs a rationale, the volt-meter button opens an explanation prompt
     * instead of the scan screen.
     */
    static final String[] BT = {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
    /**
     * The meter the running test attached, which tearDown unlinks. A test that replaces it, as
     * disconnectSwitchAndLinkLoss does, must detach the earlier meter itself.
     */
    Meter meter;

    @Before
    public void setUp() {
        // With firstRun cleared, no start-up notice is queued, so the first activity started for
        // result is the one the test triggers, such as the scan screen.
        LicenseActivity.firstRun = false;
        TestHost.prepare(BT);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even after a failed assertion, so a linked meter does not carry into the
        // next test.
        MeterHost.unlink(meter);
    }

    /**
     * Builds the broadcast that Bluetooth discovery sends for each device it sees; the scan screen
     * receives it through the application.
     */
    static Intent found(BluetoothDevice device) {
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void scanListsOnlyMetersAndConnectsThePickedOne() throws Exception {
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        main.findViewById(R.id.btnVoltMeter).performClick();
        // The request intent is kept so the scan screen can be built from it and its result fed
        // back to main later in this test.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        BluetoothDevice ibtvm = MeterHost.bluetoothMeter("MCM-iBTVM-8123", "00:11:22:33:44:55");
        BluetoothDevice vader = MeterHost.bluetoothMeter("MCM-VADER-0012", "00:11:22:33:44:66");
        BluetoothDevice other = MeterHost.bluetoothMeter("Headset", "00:11:22:33:44:77");
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class, scan.intent).setup().get();
        // The progress bar is visible straight after setup, before any device is found.
        assertEquals(View.VISIBLE, activity.scanProgressBar.getVisibility());
        // Four broadcasts arrive: iBTVM, a headset, VADER, then the iBTVM again. Only two rows are
        // expected, so the non-meter name is filtered out and the repeated iBTVM is not listed
        // twice.
        for (BluetoothDevice device : new BluetoothDevice[] {ibtvm, other, vader, ibtvm}) {
            RuntimeEnvironment.getApplication().sendBroadcast(found(device));
        }
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.deviceRecycler);
        assertEquals(2, list.getChildCount());
        // The end of discovery hides the progress bar and brings back the scan button.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.scanProgressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.scanButton.getVisibility());

        // Row 1 is the VADER, the second distinct meter to arrive. The result intent then carries
        // its name and address, as the following asserts check.
        list.getChildAt(1).performClick();
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("IBTVM", picked.getStringExtra("DeviceType"));
        assertEquals("MCM-VADER-0012", picked.getStringExtra("Name"));
        assertEquals("00:11:22:33:44:66", picked.getStringExtra("Address"));

        // The pick reaches the main screen, which connects that meter.
        meter = new DollarMeter("VADER", "VADER-0012");
        // The meter is attached before the result is delivered, so the connection the result
        // starts finds a responding device.
        MeterHost.attachBluetooth(meter, vader);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, picked);
        assertTrue(MeterHost.await(() -> DeviceAdapter.isVader() && "MCM-VADER-0012".contentEquals(main.deviceIdText.getText())));
    }

    @Test
    public void ibtvmReadingsGpsAndBatteryReachTheMainScreen() throws Exception {
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        BluetoothDevice device = MeterHost.bluetoothMeter("MCM-iBTVM-8123", "00:11:22:33:44:55");
        meter = new IbtvmMeter("8123");
        MeterHost.attachBluetooth(meter, device);
        DeviceAdapter.connect("MCM-iBTVM-8123", "00:11:22:33:44:55");
        assertTrue(MeterHost.await(() -> "MCM-iBTVM-8123".contentEquals(main.deviceIdText.getText())));
        assertEquals("MCM-iBTVM-8123", main.installWizardPanel.voltMeterButton.getText().toString());
        // Either of two readings passes, so the test does not depend on which sample is on screen
        // when await checks.
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("1.2345") || main.voltageOnText.getText().toString().startsWith("0.8500")));
        assertEquals("VDC", main.unitsOnLabel.getText().toString());
        assertTrue(MeterHost.await(() -> main.latLongAltText.getText().toString().contains("48.117")));
        // The battery expected here, 83%, differs from the VADER test's 78%, so each meter type's
        // own battery value must reach the screen.
        assertTrue(MeterHost.await(() -> "83%".contentEquals(main.batteryText.getText())));
    }

    @Test
    public void ibtvmComesBackAfterItsLinkDrops() throws Exception {
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        BluetoothDevice device = MeterHost.bluetoothMeter("MCM-iBTVM-8123", "00:11:22:33:44:55");
        meter = new IbtvmMeter("8123");
        // Equal on and off volts make every reading 1.50, whichever phase is shown.
        meter.onVolts = meter.offVolts = 1.5;
        MeterHost.attachBluetooth(meter, device);
        DeviceAdapter.connect("MCM-iBTVM-8123", "00:11:22:33:44:55");
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("1.50")));

        // The meter stops answering before the disconnect broadcast, as a real dropped link would
        // behave.
        meter.detach();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowActivity.IntentForResult lost = SplashActivityTest.awaitPrompt(main);
        // Subject 12 marks the lost-link prompt, and the reply below echoes it.
        assertEquals(12, lost.intent.getIntExtra("Subject", 0));
        MeterHost.attachBluetooth(meter, device);
        // The meter is reattached and changed to 2.5 V, so a 2.50 on screen proves fresh data
        // arrived after the reconnect rather than the stale 1.50.
        meter.onVolts = meter.offVolts = 2.5;
        shadowOf(main).receiveResult(lost.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true).putExtra("Subject", 12));
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("2.50")));
    }

    @Test
    public void vaderReadingsUseTheDollarProtocol() throws Exception {
        MainActivity main = linkVader();
        // The adapter records "12" as the volt-tab serial of the VADER-0012 meter.
        assertEquals("12", DeviceAdapter.voltTabSerial);
        assertTrue(MeterHost.await(() -> main.latLongAltText.getText().toString().contains("48.117")));
        assertTrue(MeterHost.await(() -> "78%".contentEquals(main.batteryText.getText())));
    }

    // Opens the main screen linked to a VADER meter that reads a steady 1.5 V.
    MainActivity linkVader() throws Exception {
        // An offset of 0 and gain of 1 make calibrated equal raw: 0 + 1·1.5 = 1.5, which is why
        // linkVader waits for "1.50". The row is stored before the main screen opens.
        Calibrations.store(Calibrations.row(1, "VADER-0012", 1000L, 0.0, 1.0));
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        // The returned meter goes into the shared field so tearDown unlinks it.
        meter = MeterHost.linkVader(main, 1.5);
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("1.50")));
        return main;
    }

    /**
     * Clicks a settings button, takes the selection activity it started and answers it with one
     * choice under "Selections".
     */
    static void choose(MainActivity main, View button, String choice) {
        button.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("Selections", new String[] {choice}));
    }

    @Test
    public void settingsAndZeroReachTheMeter() throws Exception {
        MainActivity main = linkVader();
        SettingsFragment settings = main.installWizardPanel;
        // On/Off shows the off-voltage field, sets settings mode to 1 and sends @FLT,0 to the
        // meter.
        choose(main, settings.readingStyleButton, "On/Off");
        assertEquals("On/Off", settings.readingStyleButton.getText().toString());
        assertEquals(View.VISIBLE, main.voltageOffText.getVisibility());
        assertEquals(1, DeviceAdapter.getInstance().settings.mode);
        assertTrue(MeterHost.await(() -> meter.commands.contains("@FLT,0")));

        // The chosen range reaches the meter as @RNG,07, while GpsSyncTracker stores it as range
        // 3; the two use different codes.
        choose(main, settings.voltageRangeButton, "40 VDC");
        assertEquals("40 VDC", settings.voltageRangeButton.getText().toString());
        assertTrue(MeterHost.await(() -> meter.commands.contains("@RNG,07")));
        assertTrue(MeterHost.await(() -> GpsSyncTracker.config.range == 3));

        choose(main, settings.acRejectionButton, "50Hz");
        assertEquals("50Hz", settings.acRejectionButton.getText().toString());
        // The 50Hz AC rejection choice maps to rate index 1.
        assertEquals(1, DeviceAdapter.rateIndex);

        choose(main, settings.readingStyleButton, "Single");
        // With Single style, the Rel/Del menu item sends the zero command carrying the same range
        // code 07 chosen above, and the shown reading drops to 0.0.
        shadowOf(main).clickMenuItem(R.id.menu_RelDel);
        assertTrue(MeterHost.await(() -> meter.commands.contains("@ADC,ZERO,07")));
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("0.0")));
    }

    @Test
    public void disconnectSwitchAndLinkLoss() throws Exception {
        MainActivity main = linkVader();
        // Disconnect resets the device id text, shows a closing toast, marks the adapter
        // disconnected and stops the meter's stream.
        shadowOf(main).clickMenuItem(R.id.menu_Disconnect);
        assertTrue(MeterHost.await(() -> main.getString(R.string.not_connected).contentEquals(main.deviceIdText.getText())));
        assertEquals("Closing connection to VADER", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceAdapter.isConnected());
        assertTrue(MeterHost.await(() -> !meter.streaming));

        // Link to the VADER again, then lose it: the notice offers to reconnect, which works.
        BluetoothDevice device = MeterHost.bluetoothMeter("MCM-VADER-0012", "00:11:22:33:44:66");
        MeterHost.attachBluetooth(meter, device);
        DeviceAdapter.connect("MCM-VADER-0012", "00:11:22:33:44:66");
        assertTrue(MeterHost.await(DeviceAdapter::isConnected));
        // This time the meter is not detached first; the broadcast alone brings up the lost-link
        // prompt.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowActivity.IntentForResult lost = SplashActivityTest.awaitPrompt(main);
        assertTrue(lost.intent.getStringExtra("Message").startsWith(main.getString(R.string.vmConnectLost)));
        assertEquals(12, lost.intent.getIntExtra("Subject", 0));
        // Reattaching before accepting the prompt lets the reconnect it starts find the meter.
        MeterHost.attachBluetooth(meter, device);
        shadowOf(main).receiveResult(lost.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true).putExtra("Subject", 12));
        assertTrue(MeterHost.await(() -> DeviceAdapter.isVader() && DeviceAdapter.isConnected()));

        // Switching to an IBTVM closes the VADER link first.
        BluetoothDevice ibtvm = MeterHost.bluetoothMeter("MCM-iBTVM-8123", "00:11:22:33:44:55");
        // The VADER meter is kept locally while the field takes the IBTVM, which tearDown will
        // unlink.
        Meter vader = meter;
        meter = new IbtvmMeter("8123");
        MeterHost.attachBluetooth(meter, ibtvm);
        DeviceAdapter.connect("MCM-iBTVM-8123", "00:11:22:33:44:55");
        assertTrue(MeterHost.await(() -> DeviceAdapter.isIbtvm() && "MCM-iBTVM-8123".contentEquals(main.deviceIdText.getText())));
        // The VADER stopped streaming, so connecting the IBTVM closed the old link. It is detached
        // here because tearDown only handles the field.
        assertFalse(vader.streaming);
        vader.detach();
    }

    @Test
    public void waveformShowsRecordsAndClears() throws Exception {
        MainActivity main = linkVader();
        ((DollarMeter) meter).offVolts = 1.0;
        WaveFragment wave = main.readingsPanel;
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // A length of 3 is replaced by 5 once Start is pressed, and Start becomes Pause.
        wave.editWaveLength.setText("3");
        wave.btnStart.performClick();
        assertEquals("5", wave.editWaveLength.getText().toString());
        assertEquals(main.getString(R.string.pause), wave.btnStart.getText().toString());
        assertTrue(MeterHost.await(() -> wave.adapter.getItemCount() > 5 && wave.txtMin.getText().toString().equals("Min 1.000")));
        assertEquals("Max 1.500", wave.txtMax.getText().toString());
        assertTrue(wave.txtReadCount.getText().toString().startsWith(main.getString(R.string.readingsColon)));

        wave.btnRecord.performClick();
        // Record first asks for a file name, offering waveform1 as the placeholder; answering
        // "trace" starts recording.
        ShadowActivity.IntentForResult name = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("waveform1", name.intent.getStringExtra("PlaceHolder"));
        shadowOf(main).receiveResult(name.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true).putExtra("Input", "trace"));
        // Recording runs for 1.5 s of real time so data rows are written before the second click
        // stops it.
        Thread.sleep(1500);
        wave.btnRecord.performClick();
        assertTrue(MeterHost.await(() -> wave.txtPriorFile.getText().toString().equals("Prior File: trace")));
        java.util.List<String> rows = java.nio.file.Files.readAllLines(new java.io.File(AppConstants.buildFilePath("vmlite", "trace", ".csv")).toPath());
        assertEquals("RowID,WaveformID,On Voltage,On Sample Time,Off Voltage,Off Sample Time", rows.get(0));
        // More than three lines means the header plus at least three samples.
        assertTrue(rows.size() > 3);
        // The waveform manifest lists the recorded name, which is how saved waveforms are found.
        assertTrue(java.nio.file.Files.readAllLines(new java.io.File(AppConstants.buildFilePath("vmlite", "waveformManifest", ".txt")).toPath()).contains("trace"));

        wave.btnRecord.performClick();
        name = shadowOf(main).getNextStartedActivityForResult();
        // Cancelling the name prompt leaves recording off.
        shadowOf(main).receiveResult(name.intent, Activity.RESULT_CANCELED, new Intent().putExtra("Action", false));
        assertFalse(wave.recording);

        // Pressing Start again while running stops it, and Clear then empties the list.
        wave.btnStart.performClick();
        assertEquals(main.getString(R.string.start), wave.btnStart.getText().toString());
        assertFalse(wave.running);
        wave.btnClear.performClick();
        assertEquals(0, wave.adapter.getItemCount());
    }
}
