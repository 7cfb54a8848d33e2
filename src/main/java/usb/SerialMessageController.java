package usb;

import java.util.concurrent.atomic.AtomicInteger;

import app.device.DeviceAdapter;
import app.device2.GpsSyncTracker;
import app.device2.Result;
import app.gps.VoltageParser;
import androidx.appcompat.widget.ValuePair;
import usb.ftdi.SerialDeviceController;

/**
 * A serial link whose bytes are framed into "$...CR" messages in a receive ring (readBuffer:
 * lastStatus is the write index, readCount the read index). Each message is parsed and its
 * results go to the UI and to this link.
 */
public abstract class SerialMessageController extends SerialDeviceController {
    public int lastStatus = 0;
    public final AtomicInteger counter = new AtomicInteger();
    public String logTag = getClass().getSimpleName();

    public SerialMessageController() {
        readBuffer = new byte[1024];
        writeBuffers = new byte[][] {new byte[1024]};
    }

    // Copies one message out of the ring (wrapping at its end) and parses it.
    public void handleMessage(int start, int length) {
        byte[] message = new byte[length];
        synchronized (lock) {
            for (int i = 0; i < length; i++) message[i] = readBuffer[(start + i) % readBuffer.length];
        }
        if (VoltageParser.voltageParser == null) VoltageParser.voltageParser = new VoltageParser();
        for (Object each : VoltageParser.voltageParser.parseSentences(new ValuePair(message))) {
            Result result = (Result) each;
            if (result == null) continue;
            accept(result);
            DeviceAdapter.handleEvent(result);
        }
    }

    // The ring is cleared by the framer itself; nothing else is kept per message.
    public void consumeMessage(int length) {
    }

    public void accept(Result result) {
    }
}
