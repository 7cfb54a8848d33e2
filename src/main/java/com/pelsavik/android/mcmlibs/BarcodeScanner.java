package com.pelsavik.android.mcmlibs;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelsavik.android.vmlite.R;

import app.barcode.MultiHandler;
import app.barcode.BarcodeDetectorHandle;
import app.barcode.BarcodeDetectorOptions;

import app.device.SurfaceCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.FrameProcessingRunnable;
import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Camera scanning screen. Its result goes back to the caller only through finishWithResult.
 */
public class BarcodeScanner extends AppCompatActivity {
    public CameraSource cameraSource;
    public BarcodeDetector barcodeDetector;
    public SurfaceView surfaceView;
    public final SurfaceCallback surfaceCallback = new SurfaceCallback(this);

    public static final int RESULT_SUBJECT_NONE = 0;
    public static final int REQUEST_CODE = 0;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        surfaceView = findViewById(R.id.surfaceView);
    }

    @Override public final void onPause() {
        super.onPause();
        // cameraSource is assigned only in onResume, so there is nothing to stop before the
        // first resume.
        if (cameraSource != null) {
            // Both calls run while holding the camera lock, so they cannot interleave with other
            // code locking the same object.
            synchronized (cameraSource.cameraLock) {
                cameraSource.release();
                cameraSource.frameProcessor.release();
            }
        }
    }

    /**
     * A new detector and camera source are built on every resume, replacing the ones from the
     * previous resume rather than reusing them.
     */
    @Override public final void onResume() {
        super.onResume();
        BarcodeDetectorOptions options = new BarcodeDetectorOptions();
        options.formats = 256;
        BarcodeDetectorHandle processor = new BarcodeDetectorHandle(this, options);
        barcodeDetector = new BarcodeDetector(processor);
        CameraSource source = new CameraSource();
        source.context = this;
        source.previewWidth = 1920;
        source.previewHeight = 1080;
        source.autoFocus = true;
        source.frameProcessor = new FrameProcessingRunnable(source, barcodeDetector);
        cameraSource = source;
        SurfaceView view = surfaceView;
        SurfaceHolder holder = view.getHolder();
        holder.addCallback(surfaceCallback);
        MultiHandler resultHandler = new MultiHandler(11, this);
        // The result handler is stored while holding the detector's processor lock, the same
        // lock its detections are delivered under.
        synchronized (barcodeDetector.processorLock) {
            barcodeDetector.processor = resultHandler;
        }
    }
    @Override public final void onBackPressed() {
        finishWithResult(null, false);
    }

    /**
     * This always reports RESULT_OK. A cancel is recognised by action being false and no Input
     * extra, which is what onBackPressed sends.
     */
    public final void finishWithResult(final String input, final boolean action) {
        Intent result = new Intent();
        result.putExtra("Action", action);
        if (input != null) {
            result.putExtra("Input", input);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
