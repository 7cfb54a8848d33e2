package app.schema;

import schema.ColumnSpec;

/**
 * The CalFactors table: id, serial, label, description, calibration time, 11 ranges of 6 factors,
 * and the reference voltage pair.
 */
public final class CalibrationColumns {
    public static final ColumnSpec[] columns = new ColumnSpec[73];

    static {
        columns[0] = new ColumnSpec("id", "INTEGER PRIMARY KEY");
        columns[1] = new ColumnSpec("serial", "TEXT");
        columns[2] = new ColumnSpec("label", "TEXT");
        columns[3] = new ColumnSpec("description", "TEXT");
        columns[4] = new ColumnSpec("caltime", "INTEGER");
        for (int i = 5; i < 71; i++) {
            columns[i] = new ColumnSpec("r" + (i - 5) / 6 + "c" + (i - 5) % 6, "REAL");
        }
        columns[71] = new ColumnSpec("vref", "REAL");
        columns[72] = new ColumnSpec("vreflow", "REAL");
    }

    public static String[] getProjection() {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) names[i] = columns[i].name;
        return names;
    }
}
