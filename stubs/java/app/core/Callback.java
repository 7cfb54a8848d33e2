// Stand-in for IResultReceiver.Stub as ResultReceiver's local binder.
package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Lacks Stub's onTransact, so binder transactions never reach send.
 */
public class Callback extends Binder implements IResultReceiver {
    public static int transactionCode = IBinder.FIRST_CALL_TRANSACTION;
    public final ResultReceiver receiver;

    public Callback(ResultReceiver receiver) {
        this.receiver = receiver;
        attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    @Override
    public void send(int resultCode, Bundle resultData) {
        new Dispatcher(receiver, resultCode, resultData, 0).run();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
