// Stand-in for a context-bound database holder that nothing in the app reaches.
package database;

import android.content.Context;

public class AppDatabase {
    public final Context context;

    public AppDatabase(Context context) {
        this.context = context;
    }
}
