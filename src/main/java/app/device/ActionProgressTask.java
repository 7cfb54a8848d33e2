/*
 * Keeps a progress dialog up while a background thread waits for DeviceAdapter.started to become
 * true.
 */
package app.device;

import android.util.Log;

public final class ActionProgressTask extends ProgressTask {
	public ActionProgressTask(LicenseActivity host, String message) {
		super(host, message);
	}

	@Override
	public final Void doInBackground(Void... nil) {
		// Wait till on action progress
		Log.d("j", "BTActionProgress start...");
		DeviceAdapter.started = false;
		// Sixty polls of 100 ms cap the wait at about six seconds.
		for (int i = 0; i < 60; i++) {
			try {
				Thread.sleep(100);
			} catch (Exception ignore) {
			}
			if (DeviceAdapter.started)
				break;
		}
		Log.d("j", "ActionProgress complete");

		return null;

	}

}
