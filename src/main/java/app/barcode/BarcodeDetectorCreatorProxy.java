/*
 * Wraps a binder as a proxy for the native barcode detector creator interface named by the
 * descriptor string.
 */
package app.barcode;

import android.os.IBinder;

public final class BarcodeDetectorCreatorProxy extends ipc.BinderProxyBase {
    public BarcodeDetectorCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator", 3);
    }
}
