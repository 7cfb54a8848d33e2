/*
 * Routes results from launched activities back into the license screen, choosing behaviour by the
 * kind fixed at construction. Most branches act only when the result code is -1, Android's
 * RESULT_OK, and read their instructions from the returned Intent's extras. Kinds 0, 1, 2 and the
 * default end by removing the current message from the owner's queue and showing the next, so
 * queued dialogs appear one at a time. Kinds 3 to 5 leave the queue alone. Kind 3 saves the picked
 * device's name and address on the owner, which a later Subject 12 result in kind 2 reuses.
 */
package app.device;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.data.AppUtils;
import app.device2.ButtonLabels;
import app.device2.PermissionRequester;
import app.device2.VersionChecker;
import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;
import time.CalendarSystem;
import time.DateTimeValue;
import time.DateValue;
import time.DayCount;
import time.TimeUtils;
import time.Zone;
import timeformat.DateFormats;
import timeformat.DateFormatter;
import timeformat.DateParser;
import timeformat.ParseBucket;
import timeformat.ParseErrors;
import timezone.FixedZone;

public final class ActivityResultHandler implements ActivityResultCallback {
  public final LicenseActivity owner;
  /**
   * Selects the branch in handleResult: 0 to 5 have their own cases, and any other value takes the
   * default date-check path.
   */
  public final int kind;

  public final void handleResult(ActivityResult result) {
    switch (this.kind) {
      case 0:
      {
        if (result.getResultCode() == -1) {
          Intent data = result.getData();
          if (data != null) {
            // Action starts the download; only without it is the ShowOption checkbox state saved
            // under flag 4.
            if (data.getBooleanExtra("Action", false)) {
              this.owner.startDownload();
            } else if (data.getBooleanExtra("ShowOption", false)) {
              VersionChecker.setFlag(4, data.getBooleanExtra("OptionChecked", false));
            }
          }
        }
        // Runs whatever the result code, so a cancelled dialog also advances the queue.
        LicenseActivity.dequeueMessage(this.owner);
        this.owner.showNextMessage();
        return;
      }
      case 1:
      {
        LicenseActivity.dequeueMessage(this.owner);
        this.owner.showNextMessage();
        return;
      }
      case 2:
      {
        LicenseActivity activity = this.owner;
        if (result.getResultCode() == -1) {
          Intent data = result.getData();
          if (data != null) {
            // Subject names the question the dialog asked. A missing Subject gives -1, which
            // matches no case, so the dialog is only dequeued.
            int subject = data.getIntExtra("Subject", -1);
            boolean isOkClicked = data.getBooleanExtra("Action", false);

            switch (subject) {
              case 12:
                if (isOkClicked) {
                  // downloadUrl and downloadFileName hold the device name and address stored by
                  // kind 3, so this reconnects to the last picked device.
                  Log.d("w", "Connecting to Device - " + activity.downloadUrl + " address - " + activity.downloadFileName);
                  DeviceAdapter.connect(activity.downloadUrl, activity.downloadFileName);
                }
                break;
              case 10:
                if (isOkClicked) {
                  Log.d("DATest", "DeviceAdapter.reconnectDevice() called.");
                  // With no known device type, DelayedAction kind 0 opens the scanner. Vader and
                  // Ibtvm reconnect by stored name and address, VoltTab reconnects through its own
                  // call, and any other type does nothing.
                  if (DeviceAdapter.connectedType == null) {
                    new DelayedAction(activity, 0).run();
                  } else if (!DeviceAdapter.isVader() && !DeviceAdapter.isIbtvm()) {
                    if (DeviceAdapter.isVoltTab()) {
                      DeviceAdapter.connectToVoltTab();
                    }
                  } else {
                    DeviceAdapter.connect(DeviceAdapter.deviceName, DeviceAdapter.deviceAddress);
                  }
                } else {
                  // Declining shows a discovery prompt tagged Subject 11, so an OK on it, handled
                  // here, leads to the Bluetooth permission request.
                  Intent showMessageActivity = AppUtils.createDialogIntent(activity.hostActivity, activity.getResources().getText(R.string.vmDiscover) + "\n\n" + activity.getResources().getText(R.string.pleaseDeviceOn), ButtonLabels.okLabel, ButtonLabels.cancelLabel);
                  showMessageActivity.putExtra("Subject", 11);
                  activity.locationLauncher.launch(showMessageActivity);
                }
                break;
              case 11:
                if (isOkClicked) {
                  PermissionRequester permissionRequester = activity.bluetoothPermission;
                  // After the permissions are granted, DelayedAction kind 0 opens the device
                  // scanner.
                  permissionRequester.onGranted = new DelayedAction(activity, 0);
                  permissionRequester.rationale = "These permissions are required for Bluetooth functionality." + "Please grant these permissions before scanning for devices";
                  permissionRequester.checkAndRequest();
                }
                break;
              case 13:
                if (isOkClicked) {
                  DeviceAdapter.connectToVoltTab();
                  break;
                }
                break;
            }
          }
        }
        LicenseActivity.dequeueMessage(this.owner);
        this.owner.showNextMessage();
        return;
      }
      case 3:
      {
        if (result.getResultCode() == -1) {
          Intent data = result.getData();
          if (data != null) {
            String deviceType = data.getStringExtra("DeviceType");
            // A blank or missing DeviceType is ignored; VoltTab types need no name or address,
            // while others need both.
            if (deviceType != null && deviceType.trim().length() != 0) {
              if (DeviceAdapter.isVoltTabType(deviceType)) {
                DeviceAdapter.connectToVoltTab();
              } else {
                String deviceName = data.getStringExtra("Name");
                String deviceAddress = data.getStringExtra("Address");
                if (deviceName != null && deviceAddress != null) {
                  this.owner.downloadUrl = deviceName;
                  this.owner.downloadFileName = deviceAddress;
                  DeviceAdapter.connect(deviceName, deviceAddress);
                }
              }
            }
          }
        }
        // Unlike kinds 0 to 2, this path does not dequeue or show the next message.
        return;
      }
      case 4:
      {
        try {
          // A failure creating or starting the worker becomes a queued error message rather than
          // propagating.
          new LicenseWorker(1, this).start();
        } catch (Exception e) {
          this.owner.enqueueResultMessage("Error occurred while fetching updated license info");
          int i = LicenseActivity.pendingAction;

          Log.d("w", "OAR mGoToPortal - " + e.getMessage());
        }
        return;
      }
      case 5:
      {
        this.owner.restartApp();
        return;
      }
      default:
      {
        if (result.getResultCode() == -1) {
          Intent data = result.getData();
          if (data != null && data.getBooleanExtra("ShowOption", false)) {
            boolean optionChecked = data.getBooleanExtra("OptionChecked", false);
            VersionChecker versionChecker = this.owner.licenseHelper;
            // Both flags are cleared first. An unchecked box leaves both false, and a checked box
            // without a stored summary sets flag 1.
            VersionChecker.setFlag(1, false);
            VersionChecker.setFlag(2, false);
            if (optionChecked) {
              if (versionChecker.summary != null) {
                DateValue current = new DateValue();
                String str = versionChecker.summary;
                // parse the stored date and compare it with today's date
                DateFormatter formatter = DateFormats.dateParser;
                DateParser parser = formatter.parser;
                if (parser == null) {
                  throw new UnsupportedOperationException("Parsing not supported");
                }
                CalendarSystem chronology = formatter.selectChronology(null).withUtc();
                ParseBucket bucket = new ParseBucket(chronology, formatter.locale, formatter.pivotYear, formatter.defaultYear);
                // parseInto returns the index after the last parsed character, or the complement
                // of the failure index, so -4 means failure at index 3.
                int position = parser.parseInto(bucket, str, 0);
                if (position >= 0) {
                  // Parsing that stops early, for example at 10 of 12 characters, falls through to
                  // the throw with position 10 as the error point.
                  if (position >= str.length()) {
                    long millis = bucket.computeMillis(str);
                    Integer offset = bucket.offsetMillis;
                    Zone zone;
                    if (offset != null) {
                      int offsetMillis = offset;
                      // An offset must be under one day, 86,400,000 ms, in either direction; zero
                      // uses the shared UTC zone rather than a new FixedZone.
                      if (offsetMillis < -86399999 || offsetMillis > 86399999) {
                        throw new IllegalArgumentException("Millis out of range: " + offsetMillis);
                      }
                      String offsetId = Zone.printOffset(offsetMillis);
                      if (offsetMillis == 0) {
                        zone = Zone.UTC;
                      } else {
                        zone = new FixedZone(offsetMillis, offsetMillis, offsetId, null);
                      }
                      chronology = chronology.withZone(zone);
                    } else {
                      zone = bucket.zone;
                      if (zone != null) {
                        chronology = chronology.withZone(zone);
                      }
                    }
                    DateTimeValue parsedDateTime = new DateTimeValue(millis, chronology);
                    DateValue stored = new DateValue(parsedDateTime.localMillis, parsedDateTime.chronology);
                    // Counts whole days from the stored date to today. A nonzero count, such as 1
                    // for yesterday's date, sets flag 1, and the same day sets flag 2.
                    VersionChecker.setFlag(DayCount.of(TimeUtils.chronologyOrDefault(current.chronology).days().difference(stored.localMillis, current.localMillis)).days != 0 ? 1 : 2, true);
                    LicenseActivity.dequeueMessage(this.owner);
                    this.owner.showNextMessage();
                    return;
                  }
                } else {
                  position = ~position;
                }
                // Reached only for failed or partial parses; the exception leaves handleResult
                // before the queue is advanced.
                throw new IllegalArgumentException(ParseErrors.createErrorMessage(position, str));
              }
              VersionChecker.setFlag(1, true);
            }
          }
        }

        LicenseActivity.dequeueMessage(this.owner);
        this.owner.showNextMessage();
        return;
      }
    }
  }

  /**
   * The result object is cast to ActivityResult, so any other type throws ClassCastException.
   */
  @Override
  public final void onActivityResult(Object obj) {
    handleResult((ActivityResult) obj);
  }

  public ActivityResultHandler(MainActivity owner, int i) {
    this.kind = i;
    this.owner = owner;
  }
}
