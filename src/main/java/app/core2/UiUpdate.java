/*
 * Applies a meter-layer update to MainActivity on whatever thread runs it. Kind 2 stores a
 * Location and writes its latitude, longitude, altitude, time and fix status into two labels. Any
 * other kind writes value as the units text into the activity's two labels, and into the data
 * logger's two labels once those exist.
 */
package app.core2;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.pelsavik.android.vmlite.MainActivity;
import com.pelsavik.android.vmlite.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import app.datalog.DataLoggerFragment;

/**
 * UI updates posted from the meter layer, picked by kind: 2 a GPS fix, 3 the units label.
 */
public final class UiUpdate implements Runnable {
    public final Activity activity;
    public final int kind;
    public final Object value;

    public UiUpdate(Activity activity, int kind, Object value) {
        this.activity = activity;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        // The cast requires the activity to be a MainActivity.
        MainActivity main = (MainActivity) activity;
        if (kind == 2) {
            Location location = (Location) value;
            main.location = location;
            Bundle extras = location.getExtras();
            String status = extras != null ? extras.getString("Status") : null;
            // A fix without a status shows the fix quality its parser set.
            main.deviceSerial = status != null ? status : extras != null ? String.valueOf(extras.getInt("FixQuality")) : location.getProvider();
            // Locale.US keeps a decimal point. For example, latitude 51.5 shows as 51.500000 and
            // altitude 12.34 as 12.3.
            main.latLongAltText.setText(String.format(Locale.US, "%s %.6f  %s %.6f  %s %.1f",
                    main.getString(R.string.latColon), location.getLatitude(),
                    main.getString(R.string.longColon), location.getLongitude(),
                    main.getString(R.string.altitudeColon), location.getAltitude()));
            // The time uses the default locale's time format and the device time zone.
            main.timeQualityText.setText(main.getString(R.string.timeColon) + " "
                    + DateFormat.getTimeInstance().format(new Date(location.getTime())) + "  "
                    + main.getString(R.string.fixQualityColon) + " " + main.deviceSerial);
        } else {
            main.unitsOnLabel.setText((String) value);
            main.unitsOffLabel.setText((String) value);
            DataLoggerFragment logger = main.dataFilesPanel;
            // unitsOn is null until the logger's views exist. Only unitsOn is checked before both
            // labels are written.
            if (logger.unitsOn != null) {
                logger.unitsOn.setText((String) value);
                logger.unitsOff.setText((String) value);
            }
        }
    }
}
