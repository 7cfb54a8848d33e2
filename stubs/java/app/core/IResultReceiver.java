// Stand-in for android.support.v4.os.IResultReceiver.
package app.core;

import android.os.Bundle;
import android.os.IInterface;

public interface IResultReceiver extends IInterface {
    /**
     * Unlike the AIDL-generated interface, this send declares no RemoteException.
     */
    void send(int resultCode, Bundle resultData);
}
