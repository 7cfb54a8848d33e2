/*
 * Ties a BarcodeScanner's camera source to the lifetime of its preview surface. The camera starts
 * drawing to the surface view's holder when the surface is created and stops when it is destroyed,
 * and size or format changes need no handling.
 */
package app.device;

import android.view.SurfaceHolder;

import com.pelsavik.android.mcmlibs.BarcodeScanner;

public final class SurfaceCallback implements SurfaceHolder.Callback {

    public final BarcodeScanner scanner;

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            this.scanner.cameraSource.start(this.scanner.surfaceView.getHolder());
        } catch(Exception e) {
            e.printStackTrace();
            int requestCode = BarcodeScanner.REQUEST_CODE;
            this.scanner.finishWithResult("Error on permission check", false);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.scanner.cameraSource.stop();
    }

    public SurfaceCallback(BarcodeScanner scanner) {
        this.scanner = scanner;
    }
}
