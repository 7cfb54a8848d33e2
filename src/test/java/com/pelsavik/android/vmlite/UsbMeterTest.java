/*
 * Robolectric tests that drive MainActivity against a DollarMeter object named VoltTab, which
 * MeterHost links over USB, plus one direct test of GpsController's message framing. Each test
 * starts with firstRun off and TestHost.prepare, and tearDown unlinks the meter. Connecting runs
 * DeviceAdapter.connectToVoltTab on its own thread while the test attaches the FTDI device and the
 * meter, so each outcome is waited for with MeterHost.await on a condition, not checked at once.
 * The disconnect and serial-number tests run the connection test as their first step.
 */
package com.pelsavik.android.vmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceAdapter;
import app.device.LicenseActivity;
import app.device.UsbPermissionReceiver;
import app.gps.GpsController;
import meters.DollarMeter;

@RunWith(RobolectricTestRunner.class)
public class UsbMeterTest {
    /**
     * With serial 1234-56789, the id text expected below is VoltTab-56789: the type, then the
     * serial's part after its dash.
     */
    DollarMeter meter = new DollarMeter("VoltTab", "1234-56789");

    @Before
    public void setUp() {
        LicenseActivity.firstRun = false;
        TestHost.prepare();
    }

    @After
    public void tearDown() throws Exception {
        MeterHost.unlink(meter);
    }

    @Test
    public void voltTabConnectsOverUsbAndShowsReadings() throws Exception {
        // The calibration row carries the same serial as the meter, 1234-56789.
        Calibrations.store(Calibrations.row(3, "1234-56789", 1000L, 0.0, 1.0));
        // On and off readings are equal, so the on-voltage text must start with 2.25.
        meter.onVolts = meter.offVolts = 2.25;
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        MeterHost.attachFtdi();
        // The connect call runs on a separate thread, so the test can go on to attach the meter
        // while it runs.
        new Thread(DeviceAdapter::connectToVoltTab).start();
        MeterHost.attachUsb(meter);
        assertTrue(MeterHost.await(() -> main.deviceIdText.getText().toString().equals("VoltTab-56789")));
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("2.25")));
        assertEquals("VoltTab", DeviceAdapter.connectedType);
    }

    @Test
    public void disconnectLeavesTheVoltTabStopped() throws Exception {
        // Uses the whole connection test as setup, so a failure there also fails this test.
        voltTabConnectsOverUsbAndShowsReadings();
        // Reads MainActivity.instance because the connection test keeps its activity in a local
        // variable.
        shadowOf(MainActivity.instance).clickMenuItem(R.id.menu_Disconnect);
        assertTrue(MeterHost.await(() -> DeviceAdapter.connectedType == null));
        // The meter side is checked on its own, because the app clearing its connected type does
        // not by itself show that streaming stopped.
        assertTrue(MeterHost.await(() -> !meter.streaming));
    }

    @Test
    public void serialNumberIsWrittenOnlyInItsFormat() throws Exception {
        voltTabConnectsOverUsbAndShowsReadings();
        MainActivity main = MainActivity.instance;
        for (int i = 0; i < 4; i++) main.installWizardPanel.emailCheckBox.performClick();
        main.installWizardPanel.readingStyleButton.performLongClick();
        // The long press starts a choice activity for a result. Its last choice must be Enter
        // Manually, and the reply picks that choice.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("Enter Manually", pick.intent.getStringArrayExtra("Choices")[pick.intent.getStringArrayExtra("Choices").length - 1]);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("Selections", new String[] {"Enter Manually"}));

        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(prompt.intent.getStringExtra("Title").startsWith("Enter your serial number."));
        // 12-3 is refused and the prompt comes back titled Invalid Input. 4321-98765 has four
        // digits, a dash and five digits, like the meter's own serial.
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true).putExtra("Input", "12-3"));
        prompt = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(prompt.intent.getStringExtra("Title").startsWith("Invalid Input."));
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra("Action", true).putExtra("Input", "4321-98765"));
        assertTrue(MeterHost.await(() -> "4321-98765".equals(meter.serial)));
        // The command list must also hold @SYS,OSN with the serial the meter started with.
        assertTrue(meter.commands.contains("@SYS,OSN,1234-56789"));
    }

    @Test
    public void aVoltTabWithoutPermissionConnectsOnceTheUserAllowsIt() throws Exception {
        Calibrations.store(Calibrations.row(3, "1234-56789", 1000L, 0.0, 1.0));
        meter.onVolts = meter.offVolts = 1.75;
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        Application app = RuntimeEnvironment.getApplication();
        UsbManager manager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = MeterHost.attachFtdi();
        // With the permission taken away, the connect thread registers a UsbPermissionReceiver,
        // and the test waits for that before it answers.
        shadowOf(manager).revokePermission(device, app.getPackageName());
        new Thread(DeviceAdapter::connectToVoltTab).start();
        assertTrue(MeterHost.await(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(each -> each.broadcastReceiver instanceof UsbPermissionReceiver)));

        // The user allows it, and the system's answer comes to the app.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        // The broadcast is limited to the app's package and carries the device with granted set to
        // true.
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // The meter is attached only after the grant, so a 1.75 reading shows the connection went
        // ahead once permission came.
        MeterHost.attachUsb(meter);
        assertTrue(MeterHost.await(() -> main.voltageOnText.getText().toString().startsWith("1.75")));
    }

    // Messages are framed out of the receive ring wherever they fall in it, also across its end.
    @Test
    public void aMessageIsFramedAcrossTheEndOfTheRing() {
        List<Integer> framed = new ArrayList<>();
        // handleMessage is overridden to record each frame's start index and length instead of
        // acting on the frame.
        GpsController link = new GpsController() {
            @Override
            public void handleMessage(int start, int length) {
                framed.add(start);
                framed.add(length);
            }
        };
        // A $V frame whose binary count holds a carriage return, starting in the ring's last slot.
        byte[] frame = {'$', 'V', ',', 1, 2, ',', 13, 2, 3, ',', ',', 1, 1, '\r', '\n'};
        // Setting both indexes to 1023 puts the first byte in the last slot of a 1024-slot ring,
        // so the following bytes wrap to index 0.
        link.lastStatus = link.readCount = 1023;
        link.eventHandler.processIncomingBytes(frame, frame.length);
        // The frame starts at 1023 and is 14 of the 15 bytes long, so the byte 13 in the seventh
        // place did not end the frame early, even though it equals a carriage return.
        assertEquals(List.of(1023, 14), framed);
    }
}
