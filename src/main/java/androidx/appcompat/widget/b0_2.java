package androidx.appcompat.widget;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import simplelog.OutputChoice;

/**
 * R8-merged holder: a message (b its text, c its bytes), a byte-chunk queue (b the lock, c the
 * Vector), or a log output (b the choice, c the stream).
 */
public final class b0_2 {
    public Object b;
    public Object c;

    public b0_2(byte[] data) {
        this.b = new String(data, StandardCharsets.ISO_8859_1);
        this.c = data;
    }

    public b0_2(int capacity) {
        this.b = new Object();
        this.c = new Vector(capacity);
    }

    public b0_2(OutputChoice choice) {
        this.b = choice;
        this.c = choice == OutputChoice.SYS_OUT || choice == OutputChoice.CACHED_SYS_OUT ? System.out : System.err;
    }

    public b0_2(PrintStream stream) {
        this.b = null;
        this.c = stream;
    }

    // A Play services result callback; discovery has nothing to deliver to it.
    public void C() {
    }
}
