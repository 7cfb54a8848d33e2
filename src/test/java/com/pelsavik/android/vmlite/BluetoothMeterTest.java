package com.pelsavik.android.vmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import app.device.DeviceAdapter;
import app.device.LicenseActivity;
import meters.IbtvmMeter;
import meters.Meter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothMeterTest {
    static final String[] BT = {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
    Meter meter;

    @Before
    public void setUp() {
        LicenseActivity.firstRun = false;
        TestHost.prepare(BT);
    }

    @After
    public void tearDown() {
        if (meter != null) meter.detach();
        if (DeviceAdapter.isConnected()) DeviceAdapter.disconnect();
        DeviceAdapter.connectedType = null;
    }

    static Intent found(BluetoothDevice device) {
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void scanListsOnlyMetersAndReturnsThePickedOne() {
        MainActivity main = MainActivityTest.open(TestHost.mainIntent(90, false));
        main.findViewById(R.id.btnVoltMeter).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        BluetoothDevice ibtvm = MeterHost.bluetoothMeter("MCM-iBTVM-8123", "00:11:22:33:44:55");
        BluetoothDevice vader = MeterHost.bluetoothMeter("MCM-VADER-0012", "00:11:22:33:44:66");
        BluetoothDevice other = MeterHost.bluetoothMeter("Headset", "00:11:22:33:44:77");
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class, scan.intent).setup().get();
        assertEquals(View.VISIBLE, activity.scanProgressBar.getVisibility());
        for (BluetoothDevice device : new BluetoothDevice[] {ibtvm, other, vader, ibtvm}) {
            RuntimeEnvironment.getApplication().sendBroadcast(found(device));
        }
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.deviceRecycler);
        assertEquals(2, list.getChildCount());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.scanProgressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.scanButton.getVisibility());

        list.getChildAt(1).performClick();
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("IBTVM", picked.getStringExtra("DeviceType"));
        assertEquals("MCM-VADER-0012", picked.getStringExtra("Name"));
        assertEquals("00:11:22:33:44:66", picked.getStringExtra("Address"));
    }

    @Test
    public void ibtvmReadingsGpsAndBatteryReachTheMainScreen() throws Exception {
        MainActivity main = MainActivityTest.open(TestHost.mainIntent(90, false));
        BluetoothDevice device = MeterHost.bluetoothMeter("MCM-iBTVM-8123", "00:11:22:33:44:55");
        meter = new IbtvmMeter("8123");
        MeterHost.attachBluetooth(meter, device);
        DeviceAdapter.connect("MCM-iBTVM-8123", "00:11:22:33:44:55");
        assertTrue(MeterHost.await(() -> "MCM-iBTVM-8123".contentEquals(main.deviceIdText.getText())));
        assertEquals("MCM-iBTVM-8123", main.installWizardPanel.voltMeterButton.getText().toString());
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("1.2345") || main.voltageOnText.getText().toString().startsWith("0.8500")));
        assertEquals("VDC", main.unitsOnLabel.getText().toString());
        assertTrue(MeterHost.await(() -> main.latLongAltText.getText().toString().contains("48.117")));
        assertTrue(MeterHost.await(() -> "83%".contentEquals(main.batteryText.getText())));
    }
}
