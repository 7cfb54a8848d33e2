// Stand-in for CameraSource's frame-processing runnable: hands each frame to the detector.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import com.google.android.gms.vision.barcode.BarcodeDetector;

public class FrameProcessingRunnable implements Runnable {
    public final CameraSource source;
    public final BarcodeDetector detector;
    public volatile boolean released;

    public FrameProcessingRunnable(CameraSource source, BarcodeDetector detector) {
        this.source = source;
        this.detector = detector;
    }

    @Override
    public void run() {
        while (source.running && !released) {
            // Polls the shared static bitmap every 100 ms instead of receiving camera preview
            // frames as the real runnable does.
            Bitmap frame = CameraSource.frame;
            if (frame != null) detector.detect(frame);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void release() {
        released = true;
    }
}
