/*
 * Checks behavior tied to the device model. With Build.MODEL set to ALGIZ_RT8, the main screen
 * binds one service and becomes the USB connection listener; with another model it does neither.
 * setUp puts the pin service into the LovUtil singleton by reflection, and tearDown clears it.
 * pins records each node's value, so power on and off show as "1" and "0" at POWER_NODE. Further
 * tests cover the launcher widget, the application's strings and multidex state, and a pin service
 * that appears after the app first looked for one.
 */
package com.pelsavik.android.mcmlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.bramelio.IBramelioDevice;
import com.bramelio.LovUtil;
import com.weldazo.IMmiDevice;
import com.weldazo.MmiUtil;
import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.mcmlibs.usb.UsbStateReceiver;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.MeterHost;
import com.pelsavik.android.vmlite.R;
import com.pelsavik.android.vmlite.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import app.device.DeviceAdapter;
import app.device.LicenseActivity;
import meters.DollarMeter;
import androidx.multidex.MultiDexInstaller;
import usb.gpio.PinController;
import vendor.MmiDevice;
import vendor.LovdDevice;

@RunWith(RobolectricTestRunner.class)
public class TabletTest {
    /**
     * Records what is written to each node in its nodes map, which the tests read.
     */
    final LovdDevice pins = new LovdDevice();
    /**
     * The id shown for this meter is its name plus the part of the serial after the dash:
     * "VoltTab-56789".
     */
    DollarMeter meter = new DollarMeter("VoltTab", "1234-56789");

    @Before
    public void setUp() {
        LicenseActivity.firstRun = false;
        TestHost.prepare();
        // The tablet's vendor service, as the system publishes it.
        ReflectionHelpers.setField(LovUtil.getInstance(), "mService", IBramelioDevice.Stub.asInterface(pins));
    }

    @After
    public void tearDown() throws Exception {
        MeterHost.unlink(meter);
        ReflectionHelpers.setField(LovUtil.getInstance(), "mService", null);
    }

    /**
     * MODEL is set by reflection before the main screen opens, so any model check made while
     * opening sees the new value.
     */
    static MainActivity openOn(String model) {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        return TestHost.openMain(TestHost.mainIntent(90, false));
    }

    @Test
    public void onAnRt8TheWatchdogAndUsbEventsRun() throws Exception {
        MainActivity main = openOn("ALGIZ_RT8");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(main, UsbStateReceiver.connectionListener);

        // A VoltTab on the port is powered and connected; its detach ends the link.
        MeterHost.attachFtdi();
        // The connection is started on its own thread before the meter is attached. The test then
        // waits on the shown id rather than on that thread.
        new Thread(DeviceAdapter::connectToVoltTab).start();
        MeterHost.attachUsb(meter);
        assertTrue(MeterHost.await(() -> "VoltTab-56789".contentEquals(main.deviceIdText.getText())));
        assertEquals("1", pins.nodes.get(PinController.POWER_NODE));
        // It reads; the answer to the app's query on linking came before the readings, so none is on its way.
        assertTrue(MeterHost.await(() -> main.voltageOnText.length() > 0));
        // Unplugged, the meter sends nothing more.
        meter.detach();
        // The meter is detached before the broadcast, so after it the pins go to "0" and the id
        // shows not connected.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertTrue(MeterHost.await(() -> "0".equals(pins.nodes.get(PinController.POWER_NODE))));
        assertTrue(MeterHost.await(() -> main.getString(R.string.not_connected).contentEquals(main.deviceIdText.getText())));

        // Attached again while the main screen runs, it is connected again.
        meter = new DollarMeter("VoltTab", "1234-56789");
        // The device from UsbManager's list is passed in the attach intent to UsbAttachReceiver,
        // which is built as an activity.
        UsbDevice device = (UsbDevice) ((UsbManager) app.getSystemService(Context.USB_SERVICE)).getDeviceList().values().iterator().next();
        Robolectric.buildActivity(UsbStateReceiver.UsbAttachReceiver.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device)).setup();
        MeterHost.attachUsb(meter);
        assertTrue(MeterHost.await(() -> "VoltTab-56789".contentEquals(main.deviceIdText.getText())));
        assertEquals("1", pins.nodes.get(PinController.POWER_NODE));

        // The watchdog reschedules while bound; once unbound its alarm powers the pins off.
        ServiceController<SentinelService> sentinel = Robolectric.buildService(SentinelService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        sentinel.destroy();
        new SentinelService.AlarmReceiver().onReceive(app, new Intent("Sentinel Alarm"));
        assertEquals("0", pins.nodes.get(PinController.POWER_NODE));
        assertNull(DeviceAdapter.voltTabConnection);
    }

    @Test
    public void onOtherModelsNoneOfItHappens() {
        MainActivity main = openOn("Pixel 8");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNotEquals(main, UsbStateReceiver.connectionListener);
    }

    @Test
    public void everyWidgetOpensTheLaunchActivity() {
        Application app = RuntimeEnvironment.getApplication();
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        int[] ids = shadowOf(manager).createWidgets(com.pelsavik.android.vmlite.LauncherWidget.class, R.layout.launcher_widget, 2);
        for (int id : ids) {
            shadowOf(manager).getViewFor(id).findViewById(R.id.launcher).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(com.pelsavik.android.vmlite.SplashActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void applicationNeedsNoMultiDexAndServesItsStrings() {
        assertTrue(MultiDexInstaller.isVmMultidexCapable);
        assertTrue(MultiDexInstaller.installedApks.isEmpty());
        // The string is read without a context being passed.
        assertEquals("Not connected", MyApplication.getResourceString(R.string.not_connected));
    }

    // A tablet with the other vendor's pin service, which came up after the app first looked for it.
    @Test
    public void aPinServiceThatComesUpLateIsUsed() {
        // The first pin service is cleared, and MmiUtil's instance exists before "mmi_device" is
        // registered. The alarm receiver must still find the late service and write "0" to it.
        ReflectionHelpers.setField(LovUtil.getInstance(), "mService", null);
        MmiUtil.getInstance();
        MmiDevice late = new MmiDevice();
        ShadowServiceManager.addBinderService("mmi_device", IMmiDevice.class, late);
        new SentinelService.AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("Sentinel Alarm"));
        assertEquals("0", late.nodes.get(PinController.POWER_NODE));
    }
}
