/*
 * Progress dialog built with a custom style whose window is drawn at 75 percent opacity once it
 * starts.
 */
package app.device;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.pelsavik.android.vmlite.R;

public final class DimmedProgressDialog extends ProgressDialog {
	public DimmedProgressDialog(Context context) {
		super(context, R.style.progress_dialog_ex);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Window changes are skipped silently if anything here throws.
		try {
			WindowManager.LayoutParams wmlp = getWindow().getAttributes();
			wmlp.alpha = 0.75f;
			getWindow().setAttributes(wmlp);
		} catch (Exception e) {
		}
	}
}
