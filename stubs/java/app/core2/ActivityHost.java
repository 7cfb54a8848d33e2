// Stand-in for AppCompatActivity: delegate, view models, fragment host and result registration.
package app.core2;

import androidx.activity.h_2;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.c_2;
import androidx.fragment.app.FragmentController;

import java.util.HashMap;

import permission.PermissionResultCallback;

public class ActivityHost extends h_2 {
    public final FragmentController mFragments = new FragmentController(this);
    public final HashMap<Class<?>, Object> viewModels = new HashMap<>();
    private h0_2 delegate;
    public PermissionResultCallback permissionListener;

    // Asks for the permissions; the answer goes to permissionListener.
    public final void requestPermissions(String[] permissions) {
        requestPermissions(permissions, 0x7001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback listener = permissionListener;
        if (requestCode == 0x7001 && listener != null) {
            permissionListener = null;
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final c_2 registerForResult(ActivityResultCallback callback, Object contract) {
        return registerForActivityResult(contract, callback);
    }

    public final c_2 l(ActivityResultCallback callback, Object contract) {
        return registerForActivityResult(contract, callback);
    }

    // getDelegate
    public final h0_2 n() {
        if (delegate == null) delegate = new h0_2(this);
        return delegate;
    }

    public final h0_2 o() {
        return n();
    }
}
