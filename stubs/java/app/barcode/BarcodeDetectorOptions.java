// Stand-in for Play services vision's barcode-detector options (formats; 256 is QR).
package app.barcode;

public class BarcodeDetectorOptions {
    public int formats;
}
