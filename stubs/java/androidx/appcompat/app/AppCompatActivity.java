// Stand-in for AppCompatActivity: delegate, view models, fragment host and result registration.
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentController;

import java.util.HashMap;

import permission.PermissionResultCallback;

public class AppCompatActivity extends ComponentActivity {
    public final FragmentController mFragments = new FragmentController(this);
    public final HashMap<Class<?>, Object> viewModels = new HashMap<>();
    private AppCompatDelegateImpl delegate;
    public PermissionResultCallback permissionListener;

    // Asks for the permissions; the answer goes to permissionListener.
    public final void requestPermissions(String[] permissions) {
        requestPermissions(permissions, 0x7001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback listener = permissionListener;
        // Only answers to code 0x7001 reach permissionListener, which is cleared before the call
        // so each request is answered once; AppCompatActivity has no such listener.
        if (requestCode == 0x7001 && listener != null) {
            permissionListener = null;
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final ActivityResultLauncher registerForResult(ActivityResultCallback callback, Object contract) {
        return registerForActivityResult(contract, callback);
    }

    public final AppCompatDelegateImpl getDelegate() {
        if (delegate == null) delegate = new AppCompatDelegateImpl(this);
        return delegate;
    }
}
