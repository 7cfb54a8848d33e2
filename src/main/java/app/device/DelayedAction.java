/*
 * Runs one of four deferred steps for a LicenseActivity, chosen by kind: opening the device
 * scanner, launching the message at the head of the queue, refreshing calibrations when online, or
 * deactivating the license.
 */
package app.device;

import android.content.Intent;
import android.util.Log;

import app.device2.ConnectivityCallbacks;
import com.pelsavik.android.mcmlibs.DeviceScanActivity;

public final class DelayedAction implements Runnable {
  public final LicenseActivity owner;
  public final int kind;

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
      {
        LicenseActivity activity = this.owner;
        activity.resultPending = true;
        activity.finishLauncher.launch(new Intent(this.owner, DeviceScanActivity.class));
        return;
      }
      case 1:
      {
        // The head entry is launched but not removed; its QueuedMsgType picks the launcher (0
        // location, 1 support, 2 wifi), and other values launch nothing. Removal is left to
        // dequeueMessage, which the result handler calls.
        switch (((Intent) this.owner.messageQueue.get(0)).getIntExtra("QueuedMsgType", 0)) {
          case 0:
            this.owner.locationLauncher.launch((Intent) this.owner.messageQueue.get(0));
            return;
          case 1:
            this.owner.supportLauncher.launch((Intent) this.owner.messageQueue.get(0));
            return;
          case 2:
            this.owner.wifiLauncher.launch((Intent) this.owner.messageQueue.get(0));
            return;
        }
        return;
      }
      case 2:
      {
        LicenseActivity activity = this.owner;
        if (activity.isNetworkAvailable()) {
          // DatabaseQueryTask kind 0 runs its default branch, a forced update of all calibrations,
          // on a new thread. When offline, the owner's own delayedAction waits on connectivity
          // instead.
          new Thread(new DatabaseQueryTask(activity, true, 0)).start();
        } else {
          ConnectivityCallbacks.addCallback(activity.delayedAction);
        }
        return;
      }
      default:
      {
        try {
          if (this.owner.isNetworkAvailable()) {
            LicenseActivity activity = this.owner;
            new DeactivateLicenseTask(activity, activity.hostActivity).execute(new Void[0]);
          } else {
            this.owner.enqueueResultMessage("You are offline. Please connect to internet and try again.");
          }
        } catch (Exception e) {
          int i = LicenseActivity.pendingAction;

          Log.d("w", "DURI ERROR - " + e.getMessage());
        }
        return;
      }
    }
  }

  public DelayedAction(LicenseActivity owner, int i) {
    this.kind = i;
    this.owner = owner;
  }
}
