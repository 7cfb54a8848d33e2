/*
 * Handles clicks in the device scan screen, with action choosing the behaviour. 0 returns the
 * chosen device to the caller, 1 cancels the scan and returns without a device, 2 does nothing,
 * and any other value starts a new scan.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.connection.DeviceDiscoveryReceiver;
import com.pelsavik.android.mcmlibs.DeviceScanActivity;
import com.pelsavik.android.mcmlibs.general.MyApplication;

import java.util.Iterator;

public final class ScanClickListener implements View.OnClickListener {
   public final int action;
   public final DeviceScanActivity activity;

   public ScanClickListener(DeviceScanActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         if (this.activity.bluetoothAdapter.isDiscovering()) {
            this.activity.bluetoothAdapter.cancelDiscovery();
         }

         Intent result = new Intent();
         // The row's view id is its list position, so it indexes discoveredDevices directly.
         String name = (String)this.activity.discoveredDevices.get(view.getId());
         StringBuilder builder = new StringBuilder();
         builder.append("Clicked on ");
         builder.append(name);
         Log.d("DeviceScanActivity", builder.toString());
         // A VoltTab entry needs no Bluetooth address. Other names are matched against the
         // discovered devices, and both iBTVM and VADER names are returned with type IBTVM
         // alongside the name.
         if (!DeviceAdapter.isVoltTabType(name)) {
            Iterator iterator = this.activity.discoveredAddresses.iterator();

            while(true) {
               // When no discovered device matches, the activity still finishes with RESULT_OK,
               // but the intent carries no extras.
               if (!iterator.hasNext()) {
                  this.activity.setResult(-1, result);
                  this.activity.finish();
                  return;
               }

               BluetoothDevice device = (BluetoothDevice)iterator.next();
               if (device.getName().equals(name) && (name.contains("iBTVM") || name.contains("VADER"))) {
                  result.putExtra("DeviceType", "IBTVM");
                  result.putExtra("Name", name);
                  result.putExtra("Address", device.getAddress());
                  break;
               }
            }
         } else {
            result.putExtra("DeviceType", "VoltTab");
         }

         this.activity.setResult(-1, result);
         this.activity.finish();
         break;
      case 1:
         DeviceDiscoveryReceiver receiver = this.activity.bluetoothReceiver;

         try {
            // Unregistering a receiver that is not registered throws, and that exception is
            // ignored here.
            MyApplication.getInstance().unregisterReceiver(receiver);
         } catch (Exception ignored) {
         }

         if (this.activity.bluetoothAdapter.isDiscovering()) {
            this.activity.bluetoothAdapter.cancelDiscovery();
         }

         // Result 0 is RESULT_CANCELED, telling the caller that no device was chosen.
         this.activity.setResult(0);
         this.activity.finish();
         break;
      case 2:
         break;
      default:
         this.activity.startScan();
      }

   }
}
