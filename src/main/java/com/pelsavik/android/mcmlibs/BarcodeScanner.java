package com.pelsavik.android.mcmlibs;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelsavik.android.vmlite.R;

import app.barcode.MultiHandler;
import app.barcode.d3_2;
import app.barcode.e2_2;

import app.device.SurfaceCallback;

import androidx.appcompat.app.AppCompatActivity;

import j2.a_2;
import j2.d;

/**
 * Camera scanning screen. Its result goes back to the caller only through finishWithResult.
 */
public class BarcodeScanner extends AppCompatActivity {
    public d barcodeDetector;
    public k2.n cameraSource;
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
        // barcodeDetector is assigned only in onResume, so there is nothing to stop before the
        // first resume.
        if (barcodeDetector != null) {
            // Both calls run while holding barcodeDetector.b, so they cannot interleave with other
            // code locking the same object.
            synchronized (barcodeDetector.b) {
                barcodeDetector.b();
                barcodeDetector.k.a();
            }
        }
    }

    /**
     * A new detector and cameraSource are built on every resume, replacing the ones from the
     * previous resume rather than reusing them.
     */
    @Override public final void onResume() {
        super.onResume();
        e2_2 options = new e2_2();
        options.a = 256;
        d3_2 processor = new d3_2(this, options);
        cameraSource = new k2.n(processor);
        d detector = new d();
        detector.a = this;
        detector.f = 1920;
        detector.g = 1080;
        detector.h = true;
        detector.k = new a_2(detector, cameraSource);
        barcodeDetector = detector;
        SurfaceView view = surfaceView;
        SurfaceHolder holder = view.getHolder();
        holder.addCallback(surfaceCallback);
        MultiHandler resultHandler = new MultiHandler(11, this);
        // The result handler is stored while holding cameraSource.a, the same lock used for b
        // elsewhere.
        synchronized (cameraSource.a) {
            cameraSource.b = resultHandler;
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
