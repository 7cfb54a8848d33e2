package app.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Locale;

/**
 * A reading as the screens read it: volts on and off as numbers (or OVER), their display text,
 * and the times.
 */
public final class ReadingJson {
    public static JSONObject toJson(int status, double voltsOn, double voltsOff, boolean logging, boolean done, Date time, Date onTime, Date offTime) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("voltson", value(voltsOn));
        json.put("voltsoff", value(voltsOff));
        json.put("voltsonstr", text(voltsOn));
        json.put("voltsoffstr", text(voltsOff));
        json.put("logging", logging);
        json.put("done", done);
        json.put("time", time.getTime());
        json.put("ontime", onTime.getTime());
        json.put("offtime", offTime.getTime());
        return json;
    }

    private static Object value(double volts) {
        return volts == 1.1E23 ? "OVER" : volts == 1.2E23 ? "-OVER" : (Object) volts;
    }

    private static String text(double volts) {
        Object value = value(volts);
        return value instanceof String ? (String) value : String.format(Locale.US, "%.4f", volts);
    }
}
