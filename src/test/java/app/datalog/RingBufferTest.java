package app.datalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.MeterHost;
import com.pelsavik.android.vmlite.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.LicenseActivity;

@RunWith(RobolectricTestRunner.class)
public class RingBufferTest {
    @Test
    public void takeReadsInOrderWrapsAndIsEmptyAfter() {
        RingBuffer buffer = new RingBuffer();
        int last = buffer.items.length - 1;
        buffer.items[last] = "a";
        buffer.items[0] = "b";
        buffer.head = last;
        buffer.tail = 1;
        buffer.count = 2;
        assertEquals("a", buffer.take());
        assertEquals(0, buffer.head);
        assertEquals("b", buffer.take());
        assertNull(buffer.take());
        assertEquals(0, buffer.count);
    }

    @Test
    public void theWaveformRecorderOverwritesTheOldestWhenFull() throws Exception {
        LicenseActivity.firstRun = false;
        TestHost.prepare();
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        WaveFragment wave = main.readingsPanel;
        wave.waveData.items = new Object[3];
        wave.recording = true;
        wave.running = true;
        Thread consumer = new Thread(new androidx.activity.b_2(12, wave));
        consumer.start();
        JSONObject[] readings = new JSONObject[4];
        for (int i = 0; i < 4; i++) {
            readings[i] = new JSONObject().put("voltson", 1.0 + i).put("ontime", 1000L * i);
            synchronized (wave.list) {
                wave.list.add(readings[i]);
                wave.list.notifyAll();
            }
        }
        // The start moves on only when the fourth reading overwrites the first.
        assertTrue(MeterHost.await(() -> wave.waveData.head == 1));
        wave.running = false;
        synchronized (wave.list) {
            wave.list.notifyAll();
        }
        consumer.join(2000);
        assertEquals(3, wave.waveData.count);
        assertEquals(1, wave.waveData.tail);
        assertSame(readings[3], wave.waveData.items[0]);
        assertSame(readings[1], wave.waveData.take());
    }
}
