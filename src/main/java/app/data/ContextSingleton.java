/*
 * Lazily builds one AppDatabase and keeps it in the static INSTANCE, so later getDatabase calls
 * return the same object. A lock on that instance keeps two threads from both creating it.
 */
package app.data;

import android.content.Context;

import database.AppDatabase;

public final class ContextSingleton {
    // Singleton instance
    public static ContextSingleton INSTANCE = new ContextSingleton();

    public AppDatabase database = null;

    public static AppDatabase getDatabase(Context c) {
        ContextSingleton instance = INSTANCE;
        synchronized (instance) {
            if (instance.database == null) {
                Context ac = c.getApplicationContext();
                // Uses the application context, and falls back to the given context when
                // getApplicationContext returns null.
                instance.database = new AppDatabase(ac != null ? ac : c);
            }
            return instance.database;
        }
    }
}
