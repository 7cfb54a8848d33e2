package app.device;

/**
 * The activity the meter layer reports to.
 */
public interface ActivityRef {
}
