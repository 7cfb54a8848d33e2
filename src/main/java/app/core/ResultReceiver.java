/*
 * Carries a result receiver across a binder as a Parcel. Writing stores a binder, creating a local
 * Callback around this object the first time; reading turns the binder back into an
 * IResultReceiver, local when in-process, else a proxy. Results reach onReceiveResult, which does
 * nothing unless a subclass overrides it.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable receiver for results that are sent back through a binder.
 */
public class ResultReceiver implements Parcelable {
    public IResultReceiver receiver;

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        // reading the stub's field makes sure its class is initialized
        int transactionCode = Callback.transactionCode;
        IResultReceiver remote;
        if (binder == null) {
            remote = null;
        } else {
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // A binder from the same process yields its local interface, so calls skip the proxy.
            remote = local != null && local instanceof IResultReceiver ? (IResultReceiver) local : new ResultReceiverProxy(binder);
        }
        receiver = remote;
    }

    /**
     * Empty by default; subclasses override it to handle results.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Synchronizing keeps two concurrent writes from each creating a separate Callback.
        synchronized (this) {
            if (receiver == null) {
                receiver = new Callback(this);
            }
            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<ResultReceiver> CREATOR
            = new android.support.v4.media.ParcelableCreator(9);

}
