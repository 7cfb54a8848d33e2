/*
 * Lazily created, process-wide singleton that reaches the "mmi_device" system service and exposes
 * read and write on paths. The binder is found by calling ServiceManager.getService through
 * reflection, and read or write looks it up again while it is missing. Both operations try the
 * back-node call first and switch to the file call on NoSuchMethodError. gUseBackNode records
 * which form was used.
 */
package com.weldazo;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Method;

public class MmiUtil {

    private static final String TAG = "MmiUtil";

    /**
     * Static and shared by all callers. It is written, never read, in this class, and it changes
     * only after a call returns, so a RemoteException leaves it as it was.
     */
    public static boolean gUseBackNode = true;

    private IMmiDevice mService;

    private static final boolean DEBUG = false;

    public static MmiUtil getInstance() {
        // The JVM initialises the holder class once, thread-safely, on first use, so the
        // constructor and its service lookup run at most once.
        return HOLDER.INSTANCE;
    }

    public static final class HOLDER {
        private static final MmiUtil INSTANCE = new MmiUtil();

        private HOLDER() {}
    }

    private MmiUtil() {
        // If the lookup fails, mService stays null until a read or write looks it up again.
        mService = IMmiDevice.Stub.asInterface(getServiceBinder());
    }

    private static IBinder getServiceBinder() {
        IBinder b = null;
        try {
            Class<?> serviceMgrClass = null;
            // ServiceManager is not part of the public SDK, so it is reached by reflection; any
            // failure here is logged and yields a null binder.
            serviceMgrClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceMgrClass.getMethod("getService", new Class[]{String.class});
            b = (IBinder) getServiceMethod.invoke(null, new Object[]{"mmi_device"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "can not get system service,is System ready?");
        }
        return b;
    }

    // A service that was missing is looked up again.
    private IMmiDevice lookUpServiceIfMissing() {
        if (mService == null) {
            mService = IMmiDevice.Stub.asInterface(getServiceBinder());
        }
        return mService;
    }

    /**
     * Tries the back-node call first and falls back to readToFile on NoSuchMethodError. No
     * service, a null result or a RemoteException yields "".
     */
    public String read(String path) {
        String ret = "";
        if (lookUpServiceIfMissing() == null) {
            return ret;
        }
        try {
            try {
                ret = mService.readBackNode(path);
                gUseBackNode = true;
            } catch (NoSuchMethodError e) {
                ret = mService.readToFile(path);
                gUseBackNode = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret != null ? ret : "";
    }

    /**
     * Tries writeForBackNode first and falls back to writeToFile on NoSuchMethodError.
     * RemoteException is printed and swallowed, so the caller gets no sign that the write failed.
     */
    public void write(String path, String value) {
        lookUpServiceIfMissing();
        try {
            try {
                mService.writeForBackNode(path, value);
                gUseBackNode = true;
            } catch (NoSuchMethodError e) {
                mService.writeToFile(path, value);
                gUseBackNode = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
