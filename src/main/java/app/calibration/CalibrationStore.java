/*
 * Moves CalibrationRecord objects to and from the CalFactors table. insertAll opens a writable
 * database on a fresh store and writes each record through toContentValues. When an insert fails,
 * it falls back to updateRecord, which reads the row before and after through loadBySerial to see
 * whether anything changed. Every store shares the one CalibrationDbHelper picked in the
 * constructor. The database field must be opened before loadBySerial or updateRecord run.
 */
package app.calibration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelsavik.android.mcmlibs.general.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.device.DatabaseQueryTask;

import app.schema.CalibrationColumns;

public final class CalibrationStore {
    public static final ArrayList entries = new ArrayList();
    /**
     * Opened by insertAll, read by loadBySerial and updateRecord, and closed by closeDatabase.
     */
    public SQLiteDatabase database;
    public final CalibrationDbHelper helper;

    /**
     * Returns the number of inserts plus the number of updates that really changed a row; an empty
     * list returns 0 without opening the database. Example: one new record, one that changes its
     * row and one identical to its row give 2.
     */
    public static int insertAll(ArrayList arrayList) {
        int i = 0;
        if (arrayList.size() == 0) {
            return 0;
        }
        CalibrationStore calibrationStore = new CalibrationStore();
        try {
            calibrationStore.database = calibrationStore.helper.getWritableDatabase();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                CalibrationRecord record = (CalibrationRecord) it.next();
                try {
                    // A record whose calibratedAt is null throws here and is skipped by the outer
                    // catch, and the loop goes on with the rest.
                    ContentValues contentValues = toContentValues(record);
                    int insert = -1;
                    try {
                        // A failed insert, such as a primary key clash, gives -1 or an exception;
                        // both lead to the update below.
                        insert = (int) calibrationStore.database.insert("CalFactors", null, contentValues);
                    } catch (Exception ignored) {
                        // a failed insert falls back to updating the existing row
                    }
                    if (insert == -1) {
                        try {
                            i += calibrationStore.updateRecord(contentValues);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        i++;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // Runs even if opening the database or writing failed.
            calibrationStore.closeDatabase();
        }
        return i;
    }

    /**
     * Fills columns 0 to 4 from the scalar fields, then the factor rows in order from column 5
     * onward, then the extras into 71 and 72; 11 rows of six fill exactly columns 5 to 70.
     */
    public static ContentValues toContentValues(CalibrationRecord calibrationRecord) {
        if (calibrationRecord == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put((String) CalibrationColumns.columns[0].name, Integer.valueOf(calibrationRecord.recordId));
        contentValues.put((String) CalibrationColumns.columns[1].name, calibrationRecord.serialNumber);
        contentValues.put((String) CalibrationColumns.columns[2].name, calibrationRecord.label);
        contentValues.put((String) CalibrationColumns.columns[3].name, calibrationRecord.description);
        contentValues.put((String) CalibrationColumns.columns[4].name, Long.valueOf(calibrationRecord.calibratedAt.getTime()));
        int i = 5;
        Iterator it = calibrationRecord.factorRows.iterator();
        while (it.hasNext()) {
            for (double value : (double[]) it.next()) {
                contentValues.put((String) CalibrationColumns.columns[i].name, Double.valueOf(value));
                i++;
            }
        }
        contentValues.put((String) CalibrationColumns.columns[71].name, Double.valueOf(calibrationRecord.extraFactors[0]));
        contentValues.put((String) CalibrationColumns.columns[72].name, Double.valueOf(calibrationRecord.extraFactors[1]));
        return contentValues;
    }

    public static void runInBackground(String query, boolean z) {
        if (query != null) {
            // Lookups run one at a time on their own thread, since each closes the shared
            // database when done. A null query does nothing.
            lookups.execute(new DatabaseQueryTask(query, z));
        }
    }

    /**
     * One executor serves all callers, so queries run in the order they were submitted.
     */
    private static final ExecutorService lookups = Executors.newSingleThreadExecutor();

    public final void closeDatabase() {
        SQLiteDatabase sQLiteDatabase = this.database;
        if (sQLiteDatabase != null) {
            sQLiteDatabase.close();
        }
    }

    /**
     * Selects at most one row whose column 0 equals i. If the query throws or finds no row, the
     * default record is returned unchanged.
     */
    public final CalibrationRecord loadBySerial(int i) {
        String str;
        CalibrationRecord calibrationRecord = new CalibrationRecord();
        Cursor cursor = null;
        try {
            try {
                cursor = this.database.query(false, "CalFactors", CalibrationColumns.getProjection(), CalibrationColumns.columns[0].name + "=" + i, null, null, null, null, "1");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("b", "SQLTest: Error query failed. Exception - " + e.getMessage());
            }
            if (cursor == null || !cursor.moveToFirst()) {
                str = "SQLTest: Cursor empty or null";
            } else {
                Log.d("b", "SQLTest: Cursor has results");
                int column = 0;
                while (true) {
                    if (column < cursor.getColumnCount()) {
                        String columnName = cursor.getColumnName(column);
                        String text = null;
                        long longValue = 0;
                        double doubleValue = 0.0d;
                        // Each column is read as string, long and double, each in its own try;
                        // setField picks the value it needs, and a failed read leaves null or
                        // zero.
                        try {
                            text = cursor.getString(column);
                        } catch (Exception ignored) {
                        }
                        try {
                            longValue = cursor.getLong(column);
                        } catch (Exception ignored) {
                        }
                        try {
                            doubleValue = cursor.getDouble(column);
                        } catch (Exception ignored) {
                        }
                        calibrationRecord.setField(columnName, text, longValue, doubleValue);
                        column++;
                    } else {
                        str = "SQLTest: vtc retrieved. SerialNumber=" + calibrationRecord.serialNumber;
                        break;
                    }
                }
            }
            Log.d("b", str);
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calibrationRecord;
    }

    /**
     * Returns the update count only when the reloaded record differs from the one loaded before,
     * so rewriting identical values gives 0. A missing id or a failure before the update gives 0,
     * while a failure during the comparison still returns the count.
     */
    public final int updateRecord(ContentValues contentValues) {
        int i = 0;
        try {
            String idColumn = (String) CalibrationColumns.columns[0].name;
            CalibrationRecord before = loadBySerial(contentValues.getAsInteger(idColumn).intValue());
            int update = this.database.update("CalFactors", contentValues, idColumn + "=" + contentValues.getAsString(idColumn), null);
            try {
                if (!before.equals(loadBySerial(contentValues.getAsInteger(idColumn).intValue()))) {
                    return update;
                }
                return 0;
            } catch (Exception e) {
                i = update;
                return i;
            }
        } catch (Exception e2) {
            return i;
        }
    }

    public CalibrationStore() {
        CalibrationDbHelper calibrationDbHelper;
        CalibrationDbHelper previousInstance = CalibrationDbHelper.instance;
        // Creating the helper under the class lock stops concurrent constructors from each making
        // one; afterwards every store reuses CalibrationDbHelper.instance.
        synchronized (CalibrationDbHelper.class) {
            if (CalibrationDbHelper.instance == null) {
                CalibrationDbHelper.instance = new CalibrationDbHelper(MyApplication.getInstance());
            }
            calibrationDbHelper = CalibrationDbHelper.instance;
        }
        this.helper = calibrationDbHelper;
    }
}
