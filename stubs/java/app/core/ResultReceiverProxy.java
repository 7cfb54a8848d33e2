// Stand-in for IResultReceiver.Stub.Proxy.
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class ResultReceiverProxy implements IResultReceiver {
    public final IBinder remote;

    public ResultReceiverProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public void send(int resultCode, Bundle resultData) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
            data.writeInt(resultCode);
            data.writeBundle(resultData);
            // Failures are swallowed; the generated AIDL proxy throws RemoteException to its
            // caller.
            remote.transact(Callback.transactionCode, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException ignored) {
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
