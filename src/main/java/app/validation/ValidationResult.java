package app.validation;

/**
 * Outcome of a licence validation and the text that explains it.
 */
public final class ValidationResult {
    public boolean success;
    public String message = "";
}
