package app.device2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.calibration.CalibrationRecord;
import app.calibration.CalibrationStore;
import app.prefs.PrefKeys;
import app.schema.CalibrationColumns;

/**
 * App-wide values and helpers: the device id, file paths, and the calibration service. The
 * service's address is the "CalibrationServer" preference; with none set it counts as offline.
 */
public final class AppConstants {
    public static String androidId;
    public static String siteName;
    public static boolean offlineMode = false;

    public static void initialize(String site, Object unused1, Object unused2) {
        siteName = site;
    }

    // <external storage>/<dir>/<name><ext>; the folder is made when missing.
    public static String buildFilePath(String dir, String name, String ext) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        return new File(folder, name + ext).getAbsolutePath();
    }

    public static void saveStoredMode(int mode) {
        VersionChecker.saveStoredMode(mode);
    }

    /**
     * Fetches the service's CalFactors rows for the serial and stores them. Returns the rows
     * inserted or changed, or -1 when the service cannot be reached.
     */
    public static int downloadCalibrations(String serial, boolean force) {
        String server = PrefKeys.getValue("CalibrationServer");
        if (server == null || server.trim().isEmpty()) return -1;
        try {
            URL url = new URL(server + "/calibrations?serial=" + URLEncoder.encode(serial, "UTF-8"));
            return CalibrationStore.insertAll(toRecords(new JSONArray(fetch(url))));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Downloads the rows of every meter in the store. Returns the rows inserted or changed, or -1
     * when the service cannot be reached.
     */
    public static int updateAllCalibrations() {
        String server = PrefKeys.getValue("CalibrationServer");
        if (server == null || server.trim().isEmpty()) return -1;
        int total = 0;
        for (String serial : getKnownSerials()) {
            int count = downloadCalibrations(serial, true);
            if (count < 0) return -1;
            total += count;
        }
        return total;
    }

    public static HashSet<String> getKnownSerials() {
        HashSet<String> serials = new HashSet<>();
        CalibrationStore store = new CalibrationStore();
        try {
            SQLiteDatabase database = store.database = store.helper.getReadableDatabase();
            Cursor cursor = database.query(true, "CalFactors", new String[] {CalibrationColumns.columns[1].name}, null, null, null, null, null, null);
            while (cursor.moveToNext()) serials.add(cursor.getString(0));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            store.closeDatabase();
        }
        return serials;
    }

    private static String fetch(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    // Each row is an object keyed by the CalFactors column names.
    private static ArrayList<CalibrationRecord> toRecords(JSONArray rows) throws Exception {
        ArrayList<CalibrationRecord> records = new ArrayList<>();
        for (int r = 0; r < rows.length(); r++) {
            JSONObject row = rows.getJSONObject(r);
            CalibrationRecord record = new CalibrationRecord();
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = row.get(key);
                long whole = value instanceof Number ? ((Number) value).longValue() : 0L;
                double real = value instanceof Number ? ((Number) value).doubleValue() : 0.0;
                record.setField(key, String.valueOf(value), whole, real);
            }
            records.add(record);
        }
        return records;
    }

    // Kotlin's parameter check and equality, as the coroutine contexts call them.
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // Material's theme overlay: the context wrapped in the style the attribute names, if any.
    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return defStyleRes != 0 ? new ContextThemeWrapper(context, defStyleRes) : context;
    }

    public static boolean useLocaleList() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
