package app.datalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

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
}
