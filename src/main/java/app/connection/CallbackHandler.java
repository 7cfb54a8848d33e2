/*
 * Runs on the given Looper's thread and handles two message codes: code 1 takes a Pair of
 * ResultCallback and Result from msg.obj and calls deliver with the result, and code 2 takes a
 * BasePendingResult and, unless its a0() is true, passes Z(Status.g) to b0 and sets y. Every other
 * code falls through to a Log.wtf report.
 */
package app.connection;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import app.handlers.LooperHandler;

public final class CallbackHandler extends LooperHandler {
    public CallbackHandler(Looper looper) { super(looper); }


    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1:{
                // msg.obj must be a Pair holding the callback first and the result second; other
                // types fail with ClassCastException.
                Pair pair = (Pair) msg.obj;
                ResultCallback callback = (ResultCallback)pair.first;
                Result result = (Result)pair.second;
                try {
                    callback.deliver(result);
                    return;
                } catch (RuntimeException e) {
                    PendingResultState state = BasePendingResult.A;
                    throw e;
                }
            }
            case 2: {
                BasePendingResult pendingResult = (BasePendingResult)msg.obj;
                Status status = Status.g;
                synchronized (pendingResult.v) {
                    if (!pendingResult.a0()) {
                        pendingResult.b0(pendingResult.Z(status));
                        pendingResult.y = true;
                    }
                    return;
                }
            }
            default: break;
        }
        StringBuilder builder = new StringBuilder(45);
        builder.append("Don't know how to handle message: ");
        builder.append(what);
        // The Exception is never thrown; it only supplies the stack trace logged with the message.
        Exception exception = new Exception();
        Log.wtf("BasePendingResult", builder.toString(), exception);
    }
}
