/*
 * Loads calibration factors for one meter serial from the local database into the shared
 * CalibrationRecord. When no row is stored, it falls back to a download or to a retry triggered by
 * connectivity. The serial constructor always selects kind 2. The other constructor takes a kind
 * and a LicenseActivity: kind 1 starts a license worker, and any other kind refreshes all
 * calibrations and reports the outcome on the UI thread.
 */
package app.device;

import app.device2.GpsSyncTracker;
import app.gps.GpsController;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import app.calibration.CalibrationRecord;
import app.calibration.CalibrationStore;
import app.device2.AppConstants;
import app.device2.ConnectivityCallbacks;
import network.NetworkUtils;
import schema.ColumnSpec;
import app.schema.CalibrationColumns;

public final class DatabaseQueryTask implements Runnable {
  public final int kind;
  public final boolean forceUpdate;
  /**
   * Holds the serial String for kind 2 and the LicenseActivity otherwise; run casts it
   * accordingly.
   */
  public final Object target;

  public DatabaseQueryTask(String serial, boolean forceUpdate) {
    this.kind = 2;
    this.forceUpdate = forceUpdate;
    this.target = serial;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 2:
      {
        boolean forceUpdate = this.forceUpdate;
        String serial = (String) this.target;

        // A forced update downloads fresh factors first, but only when online; otherwise the
        // stored row is used as is.
        if (forceUpdate && NetworkUtils.isOnline()) {
          AppConstants.downloadCalibrations(serial, forceUpdate);
        }

        CalibrationRecord record = CalibrationRecord.getInstance();
        CalibrationStore store = new CalibrationStore();
        Cursor cursor = null;
        try {
          SQLiteDatabase database = store.database = store.helper.getWritableDatabase();
          try
          {
            String[] columnNames = CalibrationColumns.getProjection();
            ColumnSpec[] columns = CalibrationColumns.columns;
            // Selects at most one row whose columns[1] equals the serial, taking the highest
            // columns[4] value first, so only the latest stored factors are loaded.
            cursor = database.query(false, "CalFactors", columnNames, (String) columns[1].name + "=?", new String[]{serial}, null, null, (String) columns[4].name + " DESC", "1");
          }
          catch (Exception e)
          {
            e.printStackTrace();
            ArrayList entries = CalibrationStore.entries;
            Log.d("b", "SQLTest: Error query failed. Exception - " + e.getMessage());
            cursor = null;
          }

          // With no row, online mode downloads the serial's factors and, if any arrived, reruns
          // the load in the background. Offline, the serial is added to entries only once, so a
          // repeat queues no second retry, and a callback waits for connectivity.
          if (cursor == null || !cursor.moveToFirst()) {
            Log.d("b", "SQLTest: Cursor empty or null");
            store.closeDatabase();

            if (NetworkUtils.isOnline()) {
              if (AppConstants.downloadCalibrations(serial, true) > 0) {
                CalibrationStore.runInBackground(serial, false);
              }
            } else {
              StringRunnable callback = null;
              if (serial != null) {
                ArrayList entries = CalibrationStore.entries;
                if (!entries.contains(serial)) {
                  entries.add(serial);
                  callback = new StringRunnable(serial, 2);
                }
              }
              ConnectivityCallbacks.addCallback(callback);
            }
            // This return still runs the finally block, which closes the cursor and the store.
            return;
          }
          Log.d("b", "SQLTest: Cursor has results");
          int i = 0;
          while (i < cursor.getColumnCount()) {
            String colName = cursor.getColumnName(i);
            String strValue = null;
            long intValue = 0L;
            double doubleValue = 0.0;
            // Each typed read has its own try, so a value that cannot be read as that type stays
            // null, 0 or 0.0, and setField receives all three forms.
            try { strValue = cursor.getString(i); } catch (Exception e) {}
            try { intValue = cursor.getLong(i); } catch (Exception e) {}
            try { doubleValue = cursor.getDouble(i); } catch (Exception e) {}

            record.setField(colName, strValue, (long) intValue, doubleValue);
            i++;
          }
          ArrayList entries = CalibrationStore.entries;
          // The loaded factors apply at once to the range the meter is on.
          GpsController.loadRange(GpsSyncTracker.config.range);
          Log.d("b", "SQLTest: vtc retrieved. SerialNumber=" + record.serialNumber);

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (cursor != null) {
            cursor.close();
          }
          store.closeDatabase();
        }
        return;
      }
      case 1:
      {
        new LicenseWorker(0, this).start();
        return;
      }
      default:
      {
        boolean forceUpdate = this.forceUpdate;

        int result = AppConstants.updateAllCalibrations();
        // A result of -1 reports nothing, and only forced runs report at all. A positive count
        // reports updates, and 0 reports that calibrations are up to date.
        if (result != -1 && forceUpdate) {
          StringBuilder msg = new StringBuilder().append(result > 0 ? "VoltTab calibrations updated" : "VoltTab calibrations are up-to-date");
          LicenseActivity activity = (LicenseActivity) this.target;
          // The message is handed to the UI thread because DelayedAction kind 2 starts this task
          // on its own thread.
          activity.currentActivity.runOnUiThread(new androidx.appcompat.widget.j_2(this, 13, msg));
        }
        return;
      }
    }
  }

  public DatabaseQueryTask(LicenseActivity owner, boolean forceUpdate, int kind) {
    this.kind = kind;
    this.target = owner;
    this.forceUpdate = forceUpdate;
  }
}
