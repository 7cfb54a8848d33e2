package com.pelsavik.android.vmlite;

import java.util.ArrayList;
import java.util.Date;

import app.calibration.CalibrationRecord;
import app.calibration.CalibrationStore;

/** Calibration rows as the calibration service delivers them. */
public final class Calibrations {
    // A row whose every range maps the raw sample s to a + b·s.
    public static CalibrationRecord row(int id, String serial, long time, double a, double b) {
        CalibrationRecord record = new CalibrationRecord();
        record.recordId = id;
        record.serialNumber = serial;
        record.label = "cal" + id;
        record.description = "bench";
        record.calibratedAt = new Date(time);
        for (Object factors : record.factorRows) {
            ((double[]) factors)[0] = a;
            ((double[]) factors)[1] = b;
        }
        return record;
    }

    public static void store(CalibrationRecord... records) {
        ArrayList<CalibrationRecord> list = new ArrayList<>();
        for (CalibrationRecord record : records) list.add(record);
        CalibrationStore.insertAll(list);
    }
}
