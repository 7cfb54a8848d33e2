package app.device2;

/**
 * A parsed meter message. type: 0 battery, 1 location, 2 reading, 3 device info; higher codes are
 * status replies that the UI ignores.
 */
public class Result {
    public final int type;

    public Result(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + type + ")";
    }
}
