// Stand-in for Play services vision's native barcode-detector handle.
package app.barcode;

import android.content.Context;

public class BarcodeDetectorHandle {
    public final Context context;
    public final BarcodeDetectorOptions options;

    public BarcodeDetectorHandle(Context context, BarcodeDetectorOptions options) {
        this.context = context;
        this.options = options;
    }
}
