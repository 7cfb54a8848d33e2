/*
 * Creates and upgrades the SQLite database "Calibration", which holds one table, CalFactors, whose
 * column names and types come from CalibrationColumns.columns. onCreate builds the table from
 * entries 0 through 72. onUpgrade brings a version 1 file to version 2 by adding entries 71 and
 * 72, so both paths end with the same 73 columns.
 */
package app.calibration;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelsavik.android.mcmlibs.general.MyApplication;

import java.util.ArrayList;

import app.schema.CalibrationColumns;

public final class CalibrationDbHelper extends SQLiteOpenHelper {
    public static CalibrationDbHelper instance;

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // WAL is turned off before the table is made; if that throws IllegalStateException, the
        // error is only logged and table creation carries on.
        try {
            ArrayList entries = CalibrationStore.entries;
            Log.d("b", "onCreate disable WAL journal mode");
            database.disableWriteAheadLogging();
        } catch (IllegalStateException e) {
            ArrayList entries = CalibrationStore.entries;
            Log.e("b", new StringBuilder("onCreate error:").append(e.getMessage()).toString());
        }
        // Builds e.g. "CREATE TABLE IF NOT EXISTS CalFactors (n0 INTEGER PRIMARY KEY, n1 t1, ...,
        // n72 t72);" from each entry's name and type; IF NOT EXISTS makes a repeated call leave an
        // existing table alone.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS CalFactors (");
        sb.append(CalibrationColumns.columns[0].name);
        sb.append(" INTEGER PRIMARY KEY");
        for (int i = 1; i <= 72; i++) {
            sb.append(", ");
            sb.append(CalibrationColumns.columns[i].name);
            sb.append(" ");
            sb.append(CalibrationColumns.columns[i].type);
        }
        sb.append(");");
        ArrayList entries = CalibrationStore.entries;
        Log.d("b", "onCreate sql: " + sb);
        database.execSQL(sb.toString());
    }

    public CalibrationDbHelper(MyApplication application) {
        // Version 2 is passed here, so opening a version 1 file triggers onUpgrade(1, 2).
        super(application, "Calibration", null, 2);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        ArrayList entries = CalibrationStore.entries;
        Log.d("b", "onUpgrade called oldVersion/newVersion: " + oldVersion + "/" + newVersion);
        // Any other pair of versions falls through and leaves the schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            StringBuilder sb = new StringBuilder("ALTER TABLE CalFactors ADD COLUMN ");
            sb.append(CalibrationColumns.columns[71].name);
            sb.append(" ");
            sb.append(CalibrationColumns.columns[71].type);
            database.execSQL(sb.toString());
            StringBuilder sb2 = new StringBuilder("ALTER TABLE CalFactors ADD COLUMN ");
            sb2.append(CalibrationColumns.columns[72].name);
            sb2.append(" ");
            sb2.append(CalibrationColumns.columns[72].type);
            database.execSQL(sb2.toString());
        }
    }
}
