// Stand-in for Play services vision's CameraSource: the camera is a device, so frames come from the image it is handed.
package com.google.android.gms.vision;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    // The image in front of the camera, and whether the camera fails to start.
    public static volatile Bitmap frame;
    public static volatile boolean failing;
    public Context context;
    public final Object cameraLock = new Object();
    public int previewWidth;
    public int previewHeight;
    public boolean autoFocus;
    public FrameProcessingRunnable frameProcessor;
    public volatile boolean running;
    private Thread thread;

    public void start(SurfaceHolder holder) throws IOException {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Camera permission not granted");
        }
        if (failing) throw new IOException("Could not connect to camera service");
        synchronized (cameraLock) {
            running = true;
            thread = new Thread(frameProcessor, "camera-frames");
            thread.start();
        }
    }

    public void stop() {
        synchronized (cameraLock) {
            running = false;
            thread = null;
        }
    }

    public final void release() {
        stop();
    }
}
