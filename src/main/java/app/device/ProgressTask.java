/*
 * Base background task that shows a non-cancelable dimmed progress dialog before running, updates
 * its message during the run and dismisses it afterwards. Subclasses supply doInBackground, and a
 * title must be assigned before execute to appear.
 */
package app.device;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.vmlite.R;

public abstract class ProgressTask extends AsyncTask<Void, Integer, Void> {
	/**
	 * Progress dialog, which will show some pretty messages
	 */
	public DimmedProgressDialog dialog;

	public String message = MyApplication.getResourceString(R.string.please_wait);
	public String title = null;

	public final void setProgressMessage(String message) {
		try {
			if (dialog != null) {
				this.message = message;
				// onProgressUpdate then passes the message and the value to the dialog on the UI
				// thread.
				publishProgress(1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null message keeps the default wait text from application resources.
	 */
	public ProgressTask(Context context, String message) {
		if (message != null)
			this.message = message;
		dialog = new DimmedProgressDialog(context);
	}

	@Override
	public final void onPreExecute() {
		try {
			if (title != null)
				dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, "EXCEPTION OPE: " + e.toString());
		}
	}

	public static final String TAG = ProgressTask.class.getSimpleName();

	@Override
	public final void onPostExecute(Void result) {
		// Runs on the UI thread after doInBackground returns, so the dialog closes whatever the
		// result.
		dialog.dismiss();
	}

	@Override
	public final void onProgressUpdate(Integer... done) {
		super.onProgressUpdate(done);
		dialog.setMessage(message);
		// setProgressMessage always publishes 1, so its updates set the progress to 1.
		if (done != null)
			dialog.setProgress(done[0]);
	}
}
