// Stand-in for Play services vision's clearcut logger.
package com.google.android.gms.vision.clearcut;

import app.barcode.LogEvent;

public class DynamiteClearcutLogger {
    public final Logger logger = new Logger();

    public static class Logger {
        public int lastEventCode;

        public void zza(int eventCode, LogEvent event) {
            lastEventCode = eventCode;
        }
    }

    public static Logger zza(DynamiteClearcutLogger logger) {
        return logger.logger;
    }
}
