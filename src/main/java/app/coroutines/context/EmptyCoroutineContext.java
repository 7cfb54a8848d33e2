/*
 * The context with no elements, shared through the single INSTANCE. Folds hand back the initial
 * value untouched, lookups return null, and removals return the same instance. plus and the merge
 * fold detect it by identity comparison against INSTANCE.
 */
package app.coroutines.context;

import app.device2.AppConstants;

import functions.FoldOperation;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override // app.coroutines.context.CoroutineContext
    public final Object fold(Object initial, FoldOperation foldOperation) {
        return initial;
    }

    @Override // app.coroutines.context.CoroutineContext
    public final CoroutineElement get(CoroutineKey coroutineKey) {
        // The key is null-checked even though no lookup can succeed.
        AppConstants.checkNotNullParameter(coroutineKey, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        // A constant hash fits a class whose contexts all hold nothing.
        return 0;
    }

    @Override // app.coroutines.context.CoroutineContext
    public final CoroutineContext minusKey(CoroutineKey coroutineKey) {
        AppConstants.checkNotNullParameter(coroutineKey, "key");
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
