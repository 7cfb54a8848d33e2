// Stand-in for Play services vision's CameraSource: the camera is a device, so frames come from the image it is handed.
package j2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public class d {
    // The image in front of the camera, and whether the camera fails to start.
    public static volatile Bitmap frame;
    public static volatile boolean failing;
    public Context a;
    public final Object b = new Object();
    public int f;
    public int g;
    public boolean h;
    public a_2 k;
    public volatile boolean running;
    private Thread thread;

    public void start(SurfaceHolder holder) throws IOException {
        if (a.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Camera permission not granted");
        }
        if (failing) throw new IOException("Could not connect to camera service");
        synchronized (b) {
            running = true;
            thread = new Thread(k, "camera-frames");
            thread.start();
        }
    }

    public void stop() {
        synchronized (b) {
            running = false;
            thread = null;
        }
    }

    public final void b() {
        stop();
    }
}
