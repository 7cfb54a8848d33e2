package app.device2;

/**
 * One reading: voltage is the on (or max) value, current the off (or min) value.
 */
public final class ReadingResult extends Result {
    public int status;
    public double voltage;
    public double current;
    public boolean valid;
    public long startTime;
    public long endTime;
    public boolean logging;
    public boolean done;

    public ReadingResult() {
        super(2);
    }

    @Override
    public String toString() {
        return "Reading " + voltage + "/" + current + (valid ? "" : " invalid");
    }
}
