/*
 * Background loop that drives a GpsConnection. About every 50 ms it calls the owner's pollDevice,
 * and on every second pass it sends a three-byte frame through the owner's GpsController and bumps
 * VoltageParser's shared unanswered counter. It runs until stopRequested is set, either by
 * disconnect or by its own exception handler.
 */
package usb.ftdi;

import android.util.Log;

import gps.GpsConnection;
import app.gps.GpsController;
import app.gps.VoltageParser;

public final class PollThread extends Thread {
    public final String tag = PollThread.class.getSimpleName();
    public int tickCount;
    public volatile boolean stopRequested = false;
    public final ConnectionBase owner;

    public PollThread(GpsConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Log.i(this.tag, "run start...");
        this.tickCount = 0;
        this.owner.getClass();
        int sendIntervalTicks = 2;
        try {
            while (!this.stopRequested) {
                this.owner.pollDevice();
                // Every few ticks send a keep-alive frame to the GPS controller
                if (this.tickCount >= sendIntervalTicks) {
                    if (((GpsConnection) this.owner).controller != null) {
                        GpsController gps = ((GpsConnection) this.owner).controller;
                        byte[] data = new byte[3];
                        data[0] = 64;
                        System.arraycopy(GpsController.separatorCmd, 0, data, 1, 2);
                        gps.sendFrame(data, false);
                        int unanswered = VoltageParser.mWD_UnansweredCnt;
                        // A value of -1 means counting is off. A count of 10 becomes 11, which
                        // exceeds 10 and resets it to -1, and this loop never raises it from -1
                        // again.
                        if (unanswered != -1) {
                            unanswered++;
                            VoltageParser.mWD_UnansweredCnt = unanswered;
                            if (unanswered > 10) {
                                VoltageParser.mWD_UnansweredCnt = -1;
                            }
                        }
                    }
                    this.tickCount = 0;
                }
                try {
                    this.owner.getClass();
                    // InterruptedException is swallowed, so an interrupt does not end the loop;
                    // only stopRequested does.
                    Thread.sleep(1000 / 20);
                } catch (InterruptedException e) {
                }
                this.tickCount++;
            }
        } catch (Exception e) {
            try {
                this.stopRequested = true;
            } catch (Exception e1) {
            }
            Log.e(this.tag, "EXCEPTION run: " + e.getMessage());
        }
        Log.i(this.tag, "run end");
    }
}
