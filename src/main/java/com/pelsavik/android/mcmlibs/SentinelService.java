/*
 * Keeps a 15-second alarm chain going while the service exists, and shuts down the shared device
 * connections when an alarm fires after the service is gone. onCreate records the static instance
 * and schedules the first alarm. Each AlarmReceiver broadcast either schedules the next alarm
 * through that instance or, when instance is null, cancels the waits on DeviceAdapter's two locks,
 * closes both Bluetooth connections, powers off the pins and stops the volt tab handler and
 * connection. onDestroy only clears instance, so the shutdown happens at the next alarm, up to 15
 * seconds later.
 */
package com.pelsavik.android.mcmlibs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.device.DeviceAdapter;
import app.device.SentinelBinder;

import gps.ibtvm.BluetoothController;
import gps.ibtvm.BtGpsReceiver;

import app.vader.VaderConnection;

public class SentinelService extends Service {
    /**
     * The same binder is returned to every client that binds.
     */
    public final SentinelBinder binder = new SentinelBinder(this);
    /**
     * Set in onCreate and cleared in onDestroy; AlarmReceiver reads it to decide between
     * rescheduling and shutting down.
     */
    public static SentinelService instance = null;

    @Override public final IBinder onBind(Intent intentOrAction) {
        return binder;
    }

    @Override public final void onCreate() {
        super.onCreate();
        instance = SentinelService.this;
        scheduleAlarm(this);
    }

    // Once no activity holds the binding, the next alarm powers the meter down.
    @Override public final void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * The alarm fires 15 s after now, on the time-since-boot clock, which also counts time asleep.
     * For example, 1,000,000,000,000 ns gives 1,000,000 ms and a trigger at 1,015,000 ms. setExact
     * fires only once, so the chain continues only because the receiver calls this method again.
     */
    public static void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        // onReceive acts only on this action, so the two strings must match.
        intent.setAction("Sentinel Alarm");
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, AlarmReceiver.REQUEST_CODE, intent,0);

        long start = SystemClock.elapsedRealtimeNanos() / 1000000;
        long end = start + 15000;

        // The earlier pending alarm for the same intent and request code is cancelled first, so
        // only one alarm is pending at a time.
        alarmManager.cancel(alarmIntent);
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, end, alarmIntent);
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        public static final int REQUEST_CODE = 0;

        @Override public final void onReceive(Context context, Intent intent) {
            String CTX_STR = "not null";
            String status;
            Log.d("AlarmReceiver", new StringBuilder("onReceive() context ").append(context == null ? "null" : CTX_STR).append(". instance ").append(instance != null ? " not null" : "null").toString());
            if ("Sentinel Alarm".equals(intent.getAction())) {
                Log.d("AlarmReceiver", "received Sentinel Alarm flags: " + intent.getFlags());
                // The live service is used as the context for scheduling the next alarm.
                if (instance != null) {
                    status = "scheduled next alarm";
                    scheduleAlarm(instance);
                } else {
                    // Each lock is marked cancelled and notified while it is held, which wakes one
                    // thread waiting on it.
                    synchronized(DeviceAdapter.dataLock) {
                        DeviceAdapter.dataLock.cancelled = true;
                        DeviceAdapter.dataLock.notify();
                    }

                    synchronized (DeviceAdapter.locationLock) {
                        DeviceAdapter.locationLock.cancelled = true;
                        DeviceAdapter.locationLock.notify();
                    }

                    BtGpsReceiver btGpsReceiver = DeviceAdapter.ibtvmConnection;
                    if (btGpsReceiver != null) {
                        Log.d("h", "onDestroy " + String.valueOf(BtGpsReceiver.class));
                        BluetoothController connection = btGpsReceiver.conn;
                        // Nothing is closed when the receiver has no controller. Otherwise the
                        // controller is closed before disconnectBt is called.
                        if (connection != null) {
                            connection.close();
                            btGpsReceiver.disconnectBt();
                        }
                    }
                    VaderConnection vaderConnection = DeviceAdapter.vaderConnection;
                    if (vaderConnection != null) {
                        Log.d("a", "onDestroy " + String.valueOf(VaderConnection.class));
                        BluetoothController connection = vaderConnection.controller;
                        if (connection != null) {
                            connection.close();
                            vaderConnection.disconnect();
                        }
                    }

                    DeviceAdapter.powerOffPins();
                    // Both are set to null after they are stopped, so a later alarm does not stop
                    // them again.
                    if (DeviceAdapter.voltTabHandler != null) {
                        DeviceAdapter.voltTabHandler.shutdown();
                        DeviceAdapter.voltTabHandler = null;
                    }
                    if (DeviceAdapter.voltTabConnection != null) {
                        DeviceAdapter.voltTabConnection.stop();
                        DeviceAdapter.voltTabConnection = null;
                    }
                    status = "turned off pins";
                }
                Log.d("AlarmReceiver", status);
            }
        }
    }
}
