package schema;

/**
 * One column of the calibration table: its name and SQL type.
 */
public final class ColumnSpec {
    public final String name;
    public final String type;

    public ColumnSpec(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
