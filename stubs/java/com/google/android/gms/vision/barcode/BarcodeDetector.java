// Stand-in for Play services vision's BarcodeDetector: decodes QR codes with ZXing and hands them to its processor.
package com.google.android.gms.vision.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.barcode.MultiHandler;
import app.barcode.BarcodeDetectorHandle;

public class BarcodeDetector {
    public final Object processorLock = new Object();
    public Object processor;
    public final BarcodeDetectorHandle handle;

    public BarcodeDetector(BarcodeDetectorHandle handle) {
        this.handle = handle;
    }

    public void detect(Bitmap frame) {
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            // Only QR codes are read, through ZXing, and a frame with none is dropped silently,
            // whereas the real detector handles many barcode formats.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return;
        }
        synchronized (processorLock) {
            if (processor != null) ((MultiHandler) processor).receiveDetections(text);
        }
    }
}
