package androidx.appcompat.widget;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import simplelog.OutputChoice;

/**
 * Two values that belong together: a message (first its text, second its bytes), a byte-chunk
 * queue (first the lock, second the Vector), or a log output (first the choice, second the stream).
 */
public final class ValuePair {
    public Object first;
    public Object second;

    public ValuePair(byte[] data) {
        this.first = new String(data, StandardCharsets.ISO_8859_1);
        this.second = data;
    }

    public ValuePair(int capacity) {
        this.first = new Object();
        this.second = new Vector(capacity);
    }

    public ValuePair(OutputChoice choice) {
        this.first = choice;
        this.second = choice == OutputChoice.SYS_OUT || choice == OutputChoice.CACHED_SYS_OUT ? System.out : System.err;
    }

    public ValuePair(PrintStream stream) {
        this.first = null;
        this.second = stream;
    }

    // A Play services result callback; discovery has nothing to deliver to it.
    public void C() {
    }
}
