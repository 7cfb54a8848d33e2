/*
 * Fixed 5000-slot circular queue read by take, which returns the item at head, advances head and
 * wraps it to 0 at the array end, and returns null when count is zero.
 */
package app.datalog;

public final class RingBuffer
{
    // data members
    public int count = 0;
    public int head = 0;
    public int tail = 0;
    public Object[] items = new Object[5000];

    // constructor/initializer
    public RingBuffer()
    {
    }

    // member methods
    public final Object take()
    {
        Object result = null;

        if (count == 0)
        {
            result = null;
        }
        else
        {
            result = items[head++];

            if (head >= items.length)
            {
                head = 0;
            }

            --count;
        }

        return result;
    }
}
