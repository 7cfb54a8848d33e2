// Stand-in for ActivityCompat.OnRequestPermissionsResultCallback.
package permission;

public interface PermissionResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
