// Stand-in for CameraSource's frame-processing runnable: hands each frame to the detector.
package j2;

import android.graphics.Bitmap;

import k2.n;

public class a_2 implements Runnable {
    public final d source;
    public final n detector;
    public volatile boolean released;

    public a_2(d source, n detector) {
        this.source = source;
        this.detector = detector;
    }

    @Override
    public void run() {
        while (source.running && !released) {
            Bitmap frame = d.frame;
            if (frame != null) detector.detect(frame);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // release
    public void a() {
        released = true;
    }
}
