/*
 * Keeps all meter connection state in static fields and switches between three meter kinds: IBTVM
 * and VADER over Bluetooth and VoltTab over USB, with connectedType naming the one in use. connect
 * and connectToVoltTab open a link. When another link is already open, they record pendingType and
 * call disconnect; onDisconnected then clears the state and opens the pending type. handleEvent
 * takes each Result by type, updates the activity held in activity, and signals the three Retrier
 * locks when a fix, the first reading or device information arrives. startReadings, stopReadings
 * and updateSettings control measurement on whichever link is open.
 */
package app.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import app.barcode.MultiHandler;
import app.core2.UiUpdate;
import app.datalog.WaveFragment;
import app.device2.BatteryResult;
import app.device2.DeviceInfoResult;
import app.device2.GpsSyncTracker;
import app.device2.LocationListenerBase;
import app.device2.LocationResult;
import app.device2.MeterConfig;
import app.device2.ReadingResult;
import app.device2.Result;
import app.data.AppUtils;
import app.gps.GpsController;
import app.gps.VoltTabHandler;
import app.net.ReadingJson;
import app.ui.IntervalRunnable;
import app.util.ErrorListener;
import app.prefs.PrefKeys;
import app.vader.VaderConnection;
import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;
import gps.ibtvm.BluetoothController;
import gps.ibtvm.BtGpsReceiver;
import usb.ftdi.FtdiDeviceFinder;
import usb.gpio.PinController;

import java.util.Date;
import java.util.HashSet;

import org.json.JSONObject;

public final class DeviceAdapter {
   public static final BtGpsReceiver ibtvmConnection = new BtGpsReceiver();
   public static final VaderConnection vaderConnection = new VaderConnection();
   public static final ErrorListener ibtvmCallbacks = new ErrorListener(15);
   public static final ErrorListener vaderCallbacks = new ErrorListener(16);
   /**
    * Each of the three locks is signalled in handleEvent by setting succeeded and calling notify
    * under its monitor. dataLock is signalled on the first valid reading, locationLock on each
    * location fix, and voltTabLock on device information from a VoltTab or VADER.
    */
   public static final Retrier dataLock;
   public static final Retrier locationLock;
   public static final Retrier voltTabLock;
   public static String deviceName = null;
   public static String deviceAddress = null;
   public static GpsController voltTabConnection = null;
   public static ActivityRef activity = null;
   /**
    * Holds IBTVM, VADER or VoltTab while a link is open and null otherwise. Every isX check
    * compares against it, so clearing it makes the adapter behave as disconnected.
    */
   public static String connectedType = null;
   public static boolean ready = true;
   /**
    * disconnect sets this for a requested close. onDisconnected reads it to suppress the
    * disconnect message and to open pendingType, then clears it.
    */
   public static boolean reconnectPending = false;
   public static String voltTabSerial = null;
   /**
    * The type to open once the current link has closed. connect or connectToVoltTab sets it when
    * connectedType is not null.
    */
   public static String pendingType = null;
   /**
    * Stays false until the first valid reading after startReadings. handleEvent flips it and
    * signals dataLock only on that transition.
    */
   public static boolean readingsStarted = false;
   /**
    * stopReadings sets this so that readings still arriving afterwards are dropped by handleEvent;
    * startReadings clears it.
    */
   public static boolean stopped = false;
   /**
    * The selected reading rate, which updateSettings keeps within 0 to 4.
    */
   public static int rateIndex = 0;
   public static boolean started = false;
   public static VoltTabHandler voltTabHandler = null;
   /**
    * Each warning is shown once per drop. Both flags are cleared only when the level climbs above
    * 25, so a level between 11 and 25 keeps them set.
    */
   public static boolean criticalBatteryWarned = false;
   public static boolean lowBatteryWarned = false;
   public static boolean firstBatteryReport = true;
   public static DeviceAdapter instance;
   /**
    * The shared configuration object from GpsSyncTracker. It is read for precision and used as the
    * lock in updateSettings.
    */
   public final MeterConfig settings;

   static {
      instance = null;
      dataLock = new Retrier(new androidx.emoji2.text.MeterTask(6), new CommandRunnable(1), new CommandRunnable(2));
      locationLock = new Retrier(new androidx.emoji2.text.MeterTask(7), (Runnable)null, (Runnable)null);
      // Only the VoltTab lock gets explicit retry settings, 500 ms and 5 retries; the other two
      // keep whatever Retrier sets.
      Retrier lock = new Retrier(new CommandRunnable(3), new CommandRunnable(4), new CommandRunnable(5));
      lock.retryDelayMs = 500;
      lock.maxRetries = 5;
      voltTabLock = lock;
   }

   public DeviceAdapter() {
      // Captures the GpsSyncTracker.config reference at construction, so a later replacement of
      // that field is not seen here.
      this.settings = GpsSyncTracker.config;
   }

   /**
    * Restores the last device from the preference stored as name,address. With a value such as
    * abc,xyz, deviceName becomes abc and deviceAddress becomes xyz. With no comma, or no stored
    * value, both become empty strings. It then calls connect with those two values.
    */
   public static void loadLastDevice() {
      String saved = PrefKeys.getValue("pref1201");
      String address = "";
      StringBuilder builder;
      if (saved != null) {
         int comma = saved.indexOf(",");
         if (comma >= 0) {
            builder = new StringBuilder();
            builder.append(saved.substring(0, comma));
            builder.append("");
            saved = builder.toString();
         } else {
            saved = "";
         }
      } else {
         saved = "";
      }

      if (saved != null) {
         deviceName = saved;
         saved = PrefKeys.getValue("pref1201");
         if (saved != null) {
            int comma = saved.indexOf(",");
            if (comma >= 0) {
               builder = new StringBuilder();
               builder.append(saved.substring(comma + 1));
               builder.append("");
               address = builder.toString();
            }
         }

         deviceAddress = address;
         if (address != null) {
            connect(deviceName, deviceAddress);
            return;
         }
      }

      ((MainActivity)activity).onConnectionResult("IBTVM", false);
   }

   /**
    * Opens a Bluetooth meter: a name containing VADER selects the VADER link, and any other name
    * selects the IBTVM link. If a link is already open, it only records the new type and closes
    * the current one, leaving onDisconnected to call back here with the stored name and address.
    * Otherwise it posts a connecting message, creates the link's BluetoothController once, asks
    * Android to enable Bluetooth if it is off, and starts ConnectRunnable on a new thread.
    */
   public static void connect(String name, String address) {
      if (name == null || address == null) {
         loadLastDevice();
      }

      if (name != null && address != null) {
         // These are stored before any disconnect, so the pending reconnect in onDisconnected uses
         // them.
         deviceName = name;
         deviceAddress = address;
         String type = "VADER";
         boolean isVaderDevice = name.contains("VADER");
         if (!isVaderDevice) {
            type = "IBTVM";
         }

         if (connectedType != null) {
            pendingType = type;
            disconnect();
         } else {
            String message = MyApplication.getResourceString(R.string.connecting) + " " + MyApplication.getResourceString(R.string.connecting_to) + " " + name;
            Activity host = (LicenseActivity)activity;
            host.runOnUiThread(new StringRunnable(message, 1));
            boolean bluetoothOn = false;
            if (isVaderDevice) {
               if (!vaderConnection.started) {
                  vaderConnection.controller = new BluetoothController(50L, vaderConnection.eventHandler, new MultiHandler(18, vaderConnection), vaderCallbacks);

                  try {
                     bluetoothOn = !BluetoothController.adapter.isEnabled() ? BluetoothController.adapter.enable() : true;
                  } catch (Exception ignored) {
                  }

                  // started, like initialized below, records whether Bluetooth was on or the
                  // enable request was accepted. An exception from the adapter leaves it false, so
                  // the controller is built again on the next call.
                  vaderConnection.started = bluetoothOn;
               }
            } else if (!ibtvmConnection.initialized) {
               ibtvmConnection.conn = new BluetoothController(300L, ibtvmConnection.eventHandler, new MultiHandler(15, ibtvmConnection), ibtvmCallbacks);

               try {
                  bluetoothOn = !BluetoothController.adapter.isEnabled() ? BluetoothController.adapter.enable() : true;
               } catch (Exception ignored) {
               }

               ibtvmConnection.initialized = bluetoothOn;
            }

            // The connection work runs off the calling thread; the UI message above has already
            // been posted.
            new Thread(new ConnectRunnable(isVaderDevice, type, name, address)).start();
         }
      }
   }

   /**
    * Returns deviceName for the Bluetooth meters. For VoltTab it returns VoltTab, or
    * VoltTab-<serial> once device information has supplied a serial. With nothing connected it
    * returns null.
    */
   public static String getDisplayName() {
      if (!isIbtvm() && !isVader()) {
         if (isVoltTab()) {
            String name = "VoltTab";
            if ("VoltTab".equals(connectedType) && voltTabSerial != null) {
               name = "VoltTab-" + voltTabSerial;
            }

            return name;
         } else {
            return null;
         }
      } else {
         return deviceName;
      }
   }

   // Asks the meter for its identity again; the reply updates the device shown.
   public static void refreshDeviceInfo() {
      if (isIbtvm()) {
         // The IBTVM takes a one-character command written straight to its Bluetooth link; nothing
         // is sent until its controller exists.
         if (ibtvmConnection.conn != null) ibtvmConnection.conn.write(AppUtils.toBytes("S"));
      } else if (isVader()) {
         vaderConnection.queryGpsStatus();
      } else if (isVoltTab() && voltTabConnection != null) {
         voltTabConnection.queryGpsStatus();
      }
   }

   /**
    * Returns the precision field of the shared settings, which updateSettings keeps in 0 to 10.
    */
   public static int getMode() {
      return getInstance().settings.precision;
   }

   /**
    * Asks the link named by connectedType. The IBTVM flag is read under that connection's monitor.
    * A VoltTab without a connection object counts as disconnected, and no type gives false.
    */
   public static boolean isConnected() {
      if (isIbtvm()) {
         BtGpsReceiver connection = ibtvmConnection;
         boolean connected;
         synchronized(connection) {
            connected = connection.connected;
         }

         return connected;
      }

      if (isVoltTab()) {
         GpsController connection = voltTabConnection;
         return connection != null && connection.connected;
      }

      if (isVader()) {
         return vaderConnection.connected;
      }

      return false;
   }

   public static boolean isIbtvm() {
      return "IBTVM".equals(connectedType);
   }

   public static boolean isVader() {
      return "VADER".equals(connectedType);
   }

   public static boolean isVoltTab() {
      return isVoltTabType(connectedType);
   }

   public static boolean isVoltTabType(String type) {
      return "VoltTab".equals(type);
   }

   /**
    * Dispatches on result.type and casts the result to the matching subclass; any other type is
    * ignored. UI work is posted to the activity's UI thread, while the Retrier signals happen on
    * the calling thread.
    */
   public static void handleEvent(Result result) {
      int type = result.type;
      if (type == 0) {
         // battery level
         int level = ((BatteryResult)result).level;
         Activity host = (MainActivity)activity;
         host.runOnUiThread(new IntervalRunnable(level, host, 5));
         if (!firstBatteryReport) {
            // IBTVM battery reports only update the display. Trace: a report of 9 shows the low
            // warning once; a later 4 shows the critical warning and, on VoltTab, cuts pin power;
            // 20 changes nothing; 30 clears both flags so the next drop warns again.
            if (!isIbtvm()) {
               if (level < 6) {
                  if (!criticalBatteryWarned) {
                     LicenseActivity warningHost = (LicenseActivity)activity;
                     AppUtils.showMessage(warningHost, warningHost, "Warning: Low Battery (" + level + "%).");
                     criticalBatteryWarned = true;
                     if (isVoltTab()) {
                        powerOffPins();
                     }
                  }
               } else if (level < 11) {
                  if (!lowBatteryWarned) {
                     LicenseActivity warningHost = (LicenseActivity)activity;
                     AppUtils.showMessage(warningHost, warningHost, "Warning: Low Battery (" + level + "%).");
                     lowBatteryWarned = true;
                  }
               } else if (level > 25 && (criticalBatteryWarned || lowBatteryWarned)) {
                  criticalBatteryWarned = false;
                  lowBatteryWarned = false;
               }
            }
         } else {
            // the first report gives no warning
            firstBatteryReport = false;
         }
      } else if (type == 1) {
         // location fix
         Retrier lock = locationLock;
         // Marks locationLock as succeeded and wakes one thread waiting on it, before the fix is
         // shown.
         synchronized(lock) {
            lock.succeeded = true;
            lock.notify();
         }

         LocationResult locationResult = (LocationResult)result;
         Location location = locationResult.location;
         // For an IBTVM, a voltTabSerial that parses to a number from 8000 to 8999 relabels the
         // fix's provider. A null or non-numeric serial throws inside the try and leaves the
         // provider unchanged.
         if (isIbtvm()) {
            String serial = voltTabSerial;
            BluetoothAdapter adapter = BluetoothController.adapter;
            boolean inSerialRange = false;

            try {
               int number = Integer.parseInt(serial);
               if (number >= 8000 && number < 9000) {
                  inSerialRange = true;
               }
            } catch (Exception ignored) {
            }

            if (inSerialRange) {
               location.setProvider("VoltTab-W");
            }
         }

         Activity host = (MainActivity)activity;
         host.runOnUiThread(new UiUpdate(host, 2, locationResult.location));
      } else if (type == 2) {
         // measured reading
         ReadingResult reading = (ReadingResult)result;
         // Readings that arrive after stopReadings, or that are marked invalid, are dropped
         // entirely.
         if (!stopped && reading.valid) {
            // Only the first valid reading after each start signals dataLock; startReadings and
            // stopReadings reset readingsStarted.
            if (!readingsStarted) {
               readingsStarted = true;
               Retrier lock = dataLock;
               synchronized(lock) {
                  lock.succeeded = true;
                  lock.notify();
               }
            }

            MainActivity host = (MainActivity)activity;
            JSONObject json = null;

            // If toJson throws, json stays null, and that null is stored as deviceInfo and queued
            // for the wave view.
            try {
               json = ReadingJson.toJson(reading.status, reading.voltage, reading.current, reading.logging, reading.done, new Date(reading.startTime), new Date(reading.startTime), new Date(reading.endTime));
            } catch (Exception ignored) {
            }

            host.deviceInfo = json;
            boolean refresh = true;
            // While the activity's wave view is active, the reading is also appended to its list,
            // and waiting consumers are woken with notifyAll under the list's monitor.
            if (host.readingsStarted) {
               WaveFragment wave = host.readingsPanel;
               synchronized(wave.list) {
                  wave.list.add(json);
                  wave.list.notifyAll();
               }

               Log.d("waveTest", "VT reading added");
               // while the wave view is open only every n-th reading refreshes the screen
               refresh = GpsSyncTracker.callCount % GpsSyncTracker.sampleInterval == 0;
            }

            // With sampleInterval 5, callCount values 0, 5 and 10 refresh the screen and the
            // others do not. Outside the wave view every reading refreshes.
            if (refresh) {
               host.runOnUiThread(new androidx.activity.b_2(10, host));
            }
         }
      } else if (type == 3) {
         // device information
         if (isVoltTab() || isVader()) {
            // The reported serial becomes voltTabSerial, which getDisplayName shows for VoltTab,
            // and voltTabLock is then signalled.
            voltTabSerial = ((DeviceInfoResult)result).serial;
            Retrier lock = voltTabLock;
            synchronized(lock) {
               lock.succeeded = true;
               lock.notify();
            }
         }

         // For every connected type, IBTVM included, the info is kept on the activity and shown.
         DeviceInfoResult info = (DeviceInfoResult)result;
         LicenseActivity host = (LicenseActivity)activity;
         host.deviceInfo = info;
         host.runOnUiThread(new androidx.appcompat.widget.j_2(host, 14, info));
      }
   }

   /**
    * Writes a new serial to a VADER or VoltTab meter; with any other type nothing happens. It
    * first stores the value with setParameter(1, serial). It then sends two commands in order, the
    * first carrying connection.currentSerial and the second the new serial.
    */
   public static void sendSerialNumber(String serial) {
      if (isVader() || isVoltTab()) {
         GpsController connection;
         if (isVader()) {
            connection = vaderConnection;
         } else {
            connection = voltTabConnection;
         }

         connection.setParameter(1, serial);
         Log.d(connection.logTag, "SSYSTC sn=" + serial);
         // each command is 64, an 8-byte header and the serial bytes: first the current serial, then the new one
         byte[] oldHeader = GpsController.OLD_SERIAL_HEADER;
         byte[] oldCommand = new byte[connection.currentSerial.length + 9];
         oldCommand[0] = 64;
         System.arraycopy(oldHeader, 0, oldCommand, 1, 8);
         byte[] current = connection.currentSerial;
         System.arraycopy(current, 0, oldCommand, 9, current.length);
         connection.sendCommand(oldCommand, false);
         // getBytes uses the platform default charset.
         byte[] bytes = serial.getBytes();
         byte[] newHeader = GpsController.NEW_SERIAL_HEADER;
         // The new command has two extra trailing bytes left at zero. For a serial of AB12 it is
         // 15 bytes: 64 at index 0, the header at 1 to 8, the serial at 9 to 12 and zeros at 13
         // and 14.
         byte[] newCommand = new byte[bytes.length + 9 + 2];
         newCommand[0] = 64;
         System.arraycopy(newHeader, 0, newCommand, 1, 8);
         System.arraycopy(bytes, 0, newCommand, 9, bytes.length);
         connection.sendCommand(newCommand, false);
      }
   }

   /**
    * Applies the filter window to the VoltTab connection whenever it exists and is connected, and
    * to the VADER link when VADER is the current type. IBTVM is not touched here.
    */
   public static void setReadingRate(int rate) {
      int previousId = getConnectionId();
      GpsController connection = voltTabConnection;
      if (connection != null && connection.connected) {
         connection.setFilterWindow(rate);
      }

      if (isVader()) {
         vaderConnection.setFilterWindow(rate);
      }

      if (previousId != getConnectionId()) {
         getConnectionId();
      }
   }

   /**
    * Powers the pins on with setPins(2), then asks FtdiDeviceFinder to initialize through the
    * activity. On success it goes on to the permission check; on failure or any exception the pins
    * are powered off again. Returns whether initialize succeeded.
    */
   public static boolean startUsbInterface() {
      Log.d("DATest", "DeviceAdapter.StartUsbInterface() called.");
      boolean success = false;

      try {
         FtdiDeviceFinder.ftdiFound = false;

         // A pin failure is ignored, so the USB search still runs.
         try {
            PinController.instance.setPins(2);
            Log.d("j", "Pins On");
         } catch (Exception ignored) {
         }

         LicenseActivity host = (LicenseActivity)activity;
         success = FtdiDeviceFinder.initialize(host);
         if (!success) {
            powerOffPins();
         } else {
            checkUsbPermissionAndConnect();
         }
      } catch (Exception e) {
         Log.e("j", "StartUsbInterface ERROR: " + e.getMessage());
      }

      if (!success) {
         powerOffPins();
      }

      return success;
   }

   /**
    * When USB permission is already granted, it posts one task to the UI thread and starts another
    * on a new thread. Otherwise it only registers a UsbPermissionReceiver for the permission
    * action and returns without connecting.
    */
   public static void checkUsbPermissionAndConnect() {
      Log.d("DATest", "DeviceAdapter.VTCheckPermissionAndConnect() called.");
      boolean granted = UsbPermissionReceiver.permissionGranted;
      Log.d("j", "USB device connected...permission=" + granted);
      if (granted) {
         Activity host = (LicenseActivity)activity;
         host.runOnUiThread(new androidx.emoji2.text.MeterTask(8));
         new Thread(new androidx.emoji2.text.MeterTask(9)).start();
      } else {
         UsbPermissionReceiver receiver = new UsbPermissionReceiver();
         IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
         // API 33 added the registerReceiver overload that takes export flags. There the receiver
         // is marked not exported; older versions use the plain call below.
         if (Build.VERSION.SDK_INT >= 33) {
            MyApplication.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
         } else {
            MyApplication.getInstance().registerReceiver(receiver, filter);
         }
      }
   }

   /**
    * VADER and VoltTab both read the same static GpsController.connectionId. -1 means IBTVM,
    * nothing connected, or a VoltTab with no connection object.
    */
   public static int getConnectionId() {
      if (isVader()) {
         return GpsController.connectionId;
      }

      if (isVoltTab() && voltTabConnection != null) {
         return GpsController.connectionId;
      }

      return -1;
   }

   /**
    * Handles the end of a link of the given type: it stops readings, drops the activity from the
    * location listeners, posts the UI notice, and clears connectedType and voltTabSerial. The
    * notice gets showMessage false when disconnect requested the close. Example: switching from
    * VoltTab to an IBTVM leaves pendingType as IBTVM, so here pin power is cut and connect runs
    * with the stored name and address.
    */
   public static void onDisconnected(String type) {
      Log.d("DATest", "DeviceAdapter.disconnected() called.");
      stopReadings();
      boolean showMessage = !reconnectPending;
      MainActivity host = (MainActivity)activity;
      HashSet listeners = LocationListenerBase.listeners;
      if (listeners != null) {
         listeners.remove(host);
      }

      host.runOnUiThread(new ConnectionNotifier(host, showMessage, type));
      host.invalidateOptionsMenu();
      // connectedType must be null before the reconnect below, or connect would treat the old link
      // as still open and disconnect again.
      connectedType = null;
      voltTabSerial = null;
      if (reconnectPending) {
         // The pins are left powered only when VoltTab is the next link.
         if (!isVoltTabType(pendingType)) {
            powerOffPins();
         }

         Log.d("DATest", "DeviceAdapter.ConnectToNextDevice() called.");
         String nextType = pendingType;
         Log.d("DATest", "DeviceAdapter.ConnectToNextDevice() called.");
         if (!"IBTVM".equals(nextType) && !"VADER".equals(nextType)) {
            if (isVoltTabType(nextType)) {
               connectToVoltTab();
            }
         } else {
            connect(deviceName, deviceAddress);
         }

         // Clearing pendingType, and reconnectPending below, makes the next disconnect a plain one
         // unless disconnect sets them again.
         pendingType = null;
      }

      reconnectPending = false;
   }

   /**
    * Starts closing the current link and marks the close as requested, so onDisconnected
    * reconnects to pendingType. For IBTVM, readings are stopped and the link closed here, with a
    * follow-up task on a new thread. For VoltTab, both the close and the follow-up run on new
    * threads. For VADER, readings are stopped and the rest goes to a new thread. With no link open
    * nothing happens.
    */
   public static void disconnect() {
      Log.d("DATest", "DeviceAdapter.disconnect() called.");
      if (isIbtvm()) {
         reconnectPending = true;
         ibtvmConnection.stopReadings();
         ibtvmConnection.close();
         if (reconnectPending) {
            new Thread(new androidx.emoji2.text.MeterTask(10)).start();
         }
      } else if (isVoltTab()) {
         reconnectPending = true;
         Log.d("DATest", "DeviceAdapter.CloseVTConnection() called.");
         (new Thread(new androidx.emoji2.text.MeterTask(1))).start();
         if (reconnectPending) {
            (new Thread(new StringRunnable(connectedType, 0))).start();
            // The runnable above was built with connectedType as it was, and clearing it here
            // makes isVoltTab false as soon as this returns.
            connectedType = null;
            voltTabSerial = null;
         }
      } else if (isVader()) {
         reconnectPending = true;
         vaderConnection.stopReadings();
         if (reconnectPending) {
            (new Thread(new androidx.emoji2.text.MeterTask(2))).start();
         }
      }

   }

   /**
    * Applies a precision mode and a rate under the settings lock. A mode counts when it is 0 to 10
    * and differs from the current one, except that 10 is refused for IBTVM. A valid new rate is
    * always stored in rateIndex but marks a change only for IBTVM. Example: on VADER at precision
    * 3, updateSettings(3, 2) stores rate 2 and restarts nothing.
    */
   public static void updateSettings(int mode, int rate) {
      DeviceAdapter adapter = getInstance();
      synchronized(adapter.settings) {
         boolean changed;
         if (!(mode == 10 && isIbtvm()) && mode >= 0 && mode < 11 && adapter.settings.precision != mode) {
            adapter.settings.precision = mode;
            changed = true;
         } else {
            changed = false;
         }

         if (rate >= 0 && rate < 5 && rateIndex != rate) {
            rateIndex = rate;
            if (isIbtvm()) {
               changed = true;
            }
         }

         // A change restarts only measurement that is already running: IBTVM through a task on a
         // new thread, VoltTab and VADER through a forced startReadings.
         if (changed && readingsStarted) {
            if (isIbtvm()) {
               new Thread(new androidx.emoji2.text.MeterTask(4)).start();
            } else if (isVoltTab() || isVader()) {
               startReadings(true);
            }
         }
      }
   }

   /**
    * setPins(1) powers the pins off. Any exception is swallowed, so failure paths can call this
    * more than once without checks.
    */
   public static void powerOffPins() {
      try {
         PinController.instance.setPins(1);
         Log.d("j", "Pins Off");
      } catch (Exception ignored) {
      }

   }

   /**
    * Uses the same switch pattern as connect. With a link open it records VoltTab as pending and
    * disconnects; otherwise it starts the USB interface at once and ignores the result.
    */
   public static void connectToVoltTab() {
      Log.d("DATest", "DeviceAdapter.ConnectToVoltTab() called.");
      if (connectedType != null) {
         pendingType = "VoltTab";
         disconnect();
      } else {
         startUsbInterface();
      }

   }

   /**
    * Creates the instance lazily on first use, capturing the settings object that exists at that
    * moment.
    */
   public static DeviceAdapter getInstance() {
      if (instance == null) {
         instance = new DeviceAdapter();
      }

      return instance;
   }

   /**
    * Does nothing without a connected link. Without force it leaves running readings alone; with
    * force, as updateSettings uses it, it restarts them. Both flags are reset before the start
    * task runs on a new thread, so the next valid reading signals dataLock again.
    */
   public static void startReadings(boolean force) {
      Log.d("DATest", "DeviceAdapter.startReadings() called.");
      if (isConnected()) {
         if (!force && readingsStarted) {
            return;
         }

         readingsStarted = false;
         stopped = false;
         (new Thread(new androidx.emoji2.text.MeterTask(3))).start();
      }
   }

   /**
    * Stops the current link's readings, then sets stopped so late readings are dropped, and clears
    * readingsStarted for the next start. The flags change even when nothing is connected.
    */
   public static void stopReadings() {
      if (isIbtvm()) {
         ibtvmConnection.stopReadings();
      } else if (isVoltTab()) {
         if (voltTabConnection != null) {
            voltTabConnection.stopReadings();
         }
      } else if (isVader()) {
         vaderConnection.stopReadings();
      }

      stopped = true;
      readingsStarted = false;
   }
}
