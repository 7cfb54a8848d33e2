package callbacks;

/**
 * Marks the receivers of parsed meter results.
 */
public interface ResultListener {
}
