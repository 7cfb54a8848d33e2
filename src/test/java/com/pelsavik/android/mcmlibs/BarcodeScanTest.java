/*
 * Tests the scan path from PromptActivity. The scan button asks for the camera permission, the
 * granted result starts BarcodeScanner for a result, and that result is handed back to the prompt
 * to fill its input. CameraSource here has static frame and failing fields that a test sets before
 * the scanner starts. @After resets them so one test's camera does not carry into the next.
 * startScanner fires the surface-created callbacks by hand so the scanner acts as if its surface
 * now exists.
 */
package com.pelsavik.android.mcmlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelsavik.android.vmlite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.vision.CameraSource;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
    @After
    public void camera() {
        CameraSource.frame = null;
        CameraSource.failing = false;
    }

    /**
     * Copies the 200 by 200 matrix from QRCodeWriter into an ARGB bitmap pixel by pixel, with set
     * bits black and the rest white, for use as the camera frame.
     */
    static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    // The prompt with its scan button pressed and the camera permission granted: the scanner it opens.
    static ShadowActivity.IntentForResult openScanner(PromptActivity prompt) {
        prompt.findViewById(R.id.scanBtn).performClick();
        // The shadow only records the permission request, so the test grants the permission and
        // calls onRequestPermissionsResult itself. A grant result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        assertEquals("android.permission.CAMERA", shadowOf(prompt).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode, new String[] {"android.permission.CAMERA"}, new int[] {0});
        ShadowActivity.IntentForResult scan = shadowOf(prompt).getNextStartedActivityForResult();
        assertEquals(BarcodeScanner.class.getName(), scan.intent.getComponent().getClassName());
        return scan;
    }

    static BarcodeScanner startScanner(ShadowActivity.IntentForResult scan) {
        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, scan.intent).setup().get();
        for (SurfaceHolder.Callback callback : shadowOf(scanner.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.surfaceView.getHolder());
        }
        return scanner;
    }

    static PromptActivity prompt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromptActivity.class).putExtra("Title", "Key?").putExtra("Scan", true);
        return Robolectric.buildActivity(PromptActivity.class, intent).setup().get();
    }

    @Test
    public void aScannedCodeFillsThePrompt() throws Exception {
        PromptActivity prompt = prompt();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.scanBtn).getVisibility());
        ShadowActivity.IntentForResult scan = openScanner(prompt);
        CameraSource.frame = qr("ABCD-1234-EFGH");
        BarcodeScanner scanner = startScanner(scan);
        // Gives the scanner up to 200 rounds of 25 ms, about 5 s, idling the main looper each time
        // until it is finishing.
        for (int i = 0; i < 200 && !scanner.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Intent result = shadowOf(scanner).getResultIntent();
        assertTrue(result.getBooleanExtra("Action", false));
        // The scanner's result intent is fed to the prompt as the system would deliver it. OK then
        // returns the scanned text as Input.
        shadowOf(prompt).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("ABCD-1234-EFGH", ((EditText) prompt.findViewById(R.id.editInput)).getText().toString());
        prompt.findViewById(R.id.btnOK).performClick();
        assertEquals("ABCD-1234-EFGH", shadowOf(prompt).getResultIntent().getStringExtra("Input"));
    }

    @Test
    public void aFailingCameraIsReportedAndBackLeavesThePrompt() {
        PromptActivity prompt = prompt();
        ShadowActivity.IntentForResult scan = openScanner(prompt);
        // failing is set after the prompt opened the scanner but before it starts. The scanner
        // then leaves a result with Action false, and the prompt shows the toast.
        CameraSource.failing = true;
        BarcodeScanner scanner = startScanner(scan);
        Intent result = shadowOf(scanner).getResultIntent();
        assertFalse(result.getBooleanExtra("Action", true));
        shadowOf(prompt).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("Error on permission check", ShadowToast.getTextOfLatestToast());

        // A second scan, left with back, must leave the input empty.
        BarcodeScanner again = startScanner(openScanner(prompt));
        again.onBackPressed();
        shadowOf(prompt).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertEquals("", ((EditText) prompt.findViewById(R.id.editInput)).getText().toString());
    }
}
