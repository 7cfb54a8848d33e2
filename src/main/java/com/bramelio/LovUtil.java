package com.bramelio;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class LovUtil {
    private static final boolean DEBUG = false;
    private static final String TAG = "LovUtil";
    /**
     * Records which path the last read or write took.
     */
    public static boolean gUseBackNode = true;
    /**
     * Resolved when the singleton is created. If the lookup fails, the binder is null and so is
     * mService, until a read or write looks it up again.
     */
    private IBramelioDevice mService = IBramelioDevice.Stub.asInterface(getServiceBinder());

    /**
     * The holder creates the instance through class initialization on the first getInstance call.
     */
    public static final class HOLDER {
        private static final LovUtil INSTANCE = new LovUtil();

        private HOLDER() {
        }
    }

    private LovUtil() {
    }

    public static LovUtil getInstance() {
        return HOLDER.INSTANCE;
    }

    private static IBinder getServiceBinder() {
        IBinder service = null;
        try {
            // The service manager is reached by reflection, and the service is looked up by name.
            service = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "lovd_device");
            return service;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "can not get system service,is System ready?");
            return service;
        }
    }

    // A service that was missing is looked up again.
    private IBramelioDevice lookUpServiceIfMissing() {
        if (this.mService == null) {
            this.mService = IBramelioDevice.Stub.asInterface(getServiceBinder());
        }
        return this.mService;
    }

    public String read(String fileName) {
        String val = "";
        if (lookUpServiceIfMissing() == null) {
            return val;
        }
        try {
            // Older services lack the back-node calls; fall back to the file calls
            try {
                val = this.mService.readBackNode(fileName);
                gUseBackNode = true;
            } catch (NoSuchMethodError e) {
                val = this.mService.readToFile(fileName);
                gUseBackNode = false;
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
        // Callers never get null: no service, a null reply or a RemoteException yields "".
        return val != null ? val : "";
    }

    /**
     * A RemoteException is only printed, so callers cannot tell whether the write succeeded.
     */
    public void write(String fileName, String inval) {
        lookUpServiceIfMissing();
        try {
            try {
                this.mService.writeForBackNode(fileName, inval);
                gUseBackNode = true;
            } catch (NoSuchMethodError e) {
                this.mService.writeToFile(fileName, inval);
                gUseBackNode = false;
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
    }
}
