/*
 * Queues runnables and registers one default-network callback the first time a task is queued.
 * When the network becomes available, runPending empties the queue under its lock and then runs
 * the taken tasks outside it.
 */
package app.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.pelsavik.android.mcmlibs.general.MyApplication;

import java.util.ArrayList;

/**
 * Runs queued work once, when the network next becomes available.
 */
public final class ConnectivityCallbacks {
    public static final ArrayList<Runnable> pending = new ArrayList<>();
    private static ConnectivityManager.NetworkCallback networkCallback;

    public static void addCallback(Runnable task) {
        if (task == null) return;
        synchronized (pending) {
            // Null tasks and tasks equal to one already queued are dropped. Because
            // networkCallback is never reset, only the first call gets past the return and
            // registers.
            if (!pending.contains(task)) pending.add(task);
            if (networkCallback != null) return;
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    runPending();
                }
            };
        }
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    public static void runPending() {
        ArrayList<Runnable> tasks;
        synchronized (pending) {
            // Copying and clearing under the lock lets tasks run without holding it. A task queued
            // while they run waits for the next onAvailable.
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) task.run();
    }
}
