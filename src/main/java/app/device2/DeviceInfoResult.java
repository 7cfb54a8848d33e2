/*
 * Holds a meter's identity as type code 3. getInfoLines turns it into "Name: value" lines, and
 * toString prints those lines.
 */
package app.device2;

import java.util.ArrayList;

/**
 * Identity of the connected meter: its type, serial, firmware and any named fields it reports.
 */
public final class DeviceInfoResult extends Result {
    public final String deviceType;
    public String serial;
    public String serialAlt;
    public String firmware;
    public final ArrayList<String[]> fields = new ArrayList<>();

    public DeviceInfoResult(String deviceType) {
        super(3);
        this.deviceType = deviceType;
    }

    /**
     * Each call appends a name and value pair, and repeated names are kept.
     */
    public void addField(String name, String value) {
        fields.add(new String[] {name, value});
    }

    public ArrayList<String> getInfoLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add("Type: " + deviceType);
        // The serial line appears only when serial is set, and then shows serialAlt if present, so
        // a serialAlt without a serial prints nothing.
        if (serial != null) lines.add("Serial: " + (serialAlt != null ? serialAlt : serial));
        if (firmware != null) lines.add("Firmware: " + firmware);
        // Extra fields follow in the order addField added them.
        for (String[] field : fields) lines.add(field[0] + ": " + field[1]);
        return lines;
    }

    @Override
    public String toString() {
        return "DeviceInfo " + getInfoLines();
    }
}
