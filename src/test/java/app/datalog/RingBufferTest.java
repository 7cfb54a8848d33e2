/*
 * Tests RingBuffer in two ways. One test sets its fields directly. The others go through the
 * waveform panel of a freshly opened MainActivity, where readings are added to the panel's list
 * under that list's lock and a thread started on the panel drains them. Each of those tests sets
 * running before starting the thread and wakes it with notifyAll after adding readings. Afterwards
 * stop clears running and wakes it once more so it can return. Assertions on the panel's state
 * come only after MeterHost.await reports that its condition held.
 */
package app.datalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.MeterHost;
import com.pelsavik.android.vmlite.TestHost;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import app.device.LicenseActivity;

@RunWith(RobolectricTestRunner.class)
public class RingBufferTest {
    @Test
    public void takeReadsInOrderWrapsAndIsEmptyAfter() {
        RingBuffer buffer = new RingBuffer();
        // The two items sit in the last slot and in slot 0, so head starts at the end and the
        // first take must wrap it to 0. tail 1 is the first free slot after "b".
        int last = buffer.items.length - 1;
        buffer.items[last] = "a";
        buffer.items[0] = "b";
        buffer.head = last;
        buffer.tail = 1;
        buffer.count = 2;
        assertEquals("a", buffer.take());
        assertEquals(0, buffer.head);
        assertEquals("b", buffer.take());
        // With count at 0, take returns null instead of a stale slot.
        assertNull(buffer.take());
        assertEquals(0, buffer.count);
    }

    @Test
    public void theWaveformRecorderOverwritesTheOldestWhenFull() throws Exception {
        LicenseActivity.firstRun = false;
        TestHost.prepare();
        MainActivity main = TestHost.openMain(TestHost.mainIntent(90, false));
        WaveFragment wave = main.readingsPanel;
        // With three slots, readings 0 to 2 fill slots 0 to 2. Reading 3 then goes into slot 0 and
        // head moves to 1, which leaves readings[1] as the oldest kept.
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
        stop(wave);
        // The 2 s limit on join keeps the test from hanging if the thread does not end.
        consumer.join(2000);
        assertEquals(3, wave.waveData.count);
        // tail 1 is where a fifth reading would go, right after readings[3] in slot 0.
        assertEquals(1, wave.waveData.tail);
        assertSame(readings[3], wave.waveData.items[0]);
        assertSame(readings[1], wave.waveData.take());
    }

    // The waveform tab's worker, taking the given readings.
    static WaveFragment waveTaking(boolean onOff, JSONObject... readings) {
        LicenseActivity.firstRun = false;
        TestHost.prepare();
        WaveFragment wave = TestHost.openMain(TestHost.mainIntent(90, false)).readingsPanel;
        wave.onOff = onOff;
        wave.pendingRange = 5;
        wave.running = true;
        new Thread(new androidx.activity.b_2(12, wave)).start();
        synchronized (wave.list) {
            for (JSONObject reading : readings) wave.list.add(reading);
            wave.list.notifyAll();
        }
        return wave;
    }

    /**
     * running is cleared before the notifyAll, so a thread woken from waiting on the list sees it
     * false.
     */
    static void stop(WaveFragment wave) {
        wave.running = false;
        synchronized (wave.list) {
            wave.list.notifyAll();
        }
    }

    // In Single mode an over-range reading counts as 0 V and is charted at the bottom in orange.
    @Test
    public void singleModeFindsThePeakAgainPastAnOverRangeReading() throws Exception {
        WaveFragment wave = waveTaking(false, new JSONObject().put("voltson", 0.3).put("ontime", 0L),
                new JSONObject().put("voltson", "OVER").put("ontime", 1000L), new JSONObject().put("voltson", 0.1).put("ontime", 6000L));
        // found is read before stop, so the thread is stopped even when the wait times out.
        // maxReading 0.1 is a peak found after the OVER reading, not before it.
        boolean found = MeterHost.await(() -> wave.adapter.getItemCount() == 2 && wave.maxReading == 0.1);
        stop(wave);
        assertTrue(found);
        // Idling the main looper runs the posted UI work, so the recycler's holders exist before
        // the second one is read.
        shadowOf(Looper.getMainLooper()).idle();
        WaveCursorView over = ((WaveViewHolder) wave.waveRecycler.holders.get(1)).waveView;
        assertEquals(wave.getResources().getColor(com.pelsavik.android.vmlite.R.color.McMLightOrangeC), over.onPaintColor);
        assertEquals(wave.minReadingPosition, over.onPoint);
    }

    // In On/Off mode an over-range on value stands for the peak, and the start is found again past it.
    @Test
    public void onOffModeFindsTheStartAgainPastAnOverRangeReading() throws Exception {
        // After the first two readings, every off value is 0.15, which the test expects as
        // targetReadings. maxReading must stay 0.3 from the first reading rather than take the
        // OVER value.
        JSONObject[] readings = new JSONObject[201];
        readings[0] = new JSONObject().put("voltson", 0.3).put("voltsoff", 0.1);
        readings[1] = new JSONObject().put("voltson", "OVER").put("voltsoff", 0.15);
        for (int i = 2; i < readings.length; i++) readings[i] = new JSONObject().put("voltson", 0.2).put("voltsoff", 0.15);
        WaveFragment wave = waveTaking(true, readings);
        boolean found = MeterHost.await(() -> wave.adapter.getItemCount() == 200 && wave.targetReadings == 0.15);
        stop(wave);
        assertTrue(found);
        assertEquals(0.3, wave.maxReading, 0);
    }
}
