/*
 * Checks a fixed permission list against the host and either runs the stored action at once or
 * asks for the missing permissions. While asking, it sets itself as the host's permissionListener
 * so the answer returns to onRequestPermissionsResult. Both entry points put their action in
 * pending before proceed, and the dialog and request paths rely on that field.
 */
package app.device2;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.barcode.MultiHandler;
import app.data.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import permission.PermissionResultCallback;

/**
 * Asks for runtime permissions. checkAndRequest runs onGranted once all are granted, request runs
 * callback (or onGranted when none is set); a refusal runs onCancel. When a rationale is set and
 * the system says to explain, it is shown through MessageActivity first (MultiHandler kind 14).
 */
public final class PermissionRequester implements PermissionResultCallback {
    public final AppCompatActivity host;
    public final ArrayList<String> permissions = new ArrayList<>();
    public Runnable onGranted;
    public Runnable callback;
    public Runnable onCancel;
    public Runnable pending;
    public String rationale;
    public final ActivityResultLauncher rationaleLauncher;

    public PermissionRequester(AppCompatActivity host, String[] permissions, Runnable onGranted) {
        this.host = host;
        if (permissions != null) this.permissions.addAll(Arrays.asList(permissions));
        this.onGranted = onGranted;
        this.rationaleLauncher = host.registerForResult(new MultiHandler(14, this), new ActivityResultContracts.StartActivityForResult());
    }

    public final void checkAndRequest() {
        pending = onGranted;
        proceed();
    }

    public final void request() {
        pending = callback != null ? callback : onGranted;
        proceed();
    }

    private void proceed() {
        ArrayList<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (host.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // explain becomes true if the system wants a rationale for any one of the missing
                // permissions.
                explain |= host.shouldShowRequestPermissionRationale(permission);
            }
        }
        // With nothing missing, the pending action runs synchronously and no dialog or request is
        // made.
        if (missing.isEmpty()) {
            runPending();
            return;
        }
        host.permissionListener = this;
        // The rationale is shown only when the system asks for one and rationale text is set;
        // otherwise the missing permissions are requested directly.
        if (explain && rationale != null) {
            rationaleLauncher.launch(AppUtils.createDialogIntent(host, rationale, ButtonLabels.okLabel, ButtonLabels.cancelLabel));
        } else {
            host.requestPermissions(missing.toArray(new String[0]));
        }
    }

    private void runPending() {
        Runnable action = pending;
        // Clearing pending before running it means a repeated result cannot run the same action
        // twice.
        pending = null;
        if (action != null) action.run();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        // An empty result array counts as refused; otherwise every entry must be granted, so
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            runPending();
        } else {
            // On refusal pending is dropped, so the action never runs, and onCancel runs only if
            // one was set.
            pending = null;
            if (onCancel != null) onCancel.run();
        }
    }
}
