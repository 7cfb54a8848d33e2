/*
 * A context that holds exactly one entry: the element is its own context and answers lookups,
 * removals and folds only for the key it was built with. plus folds another context into this
 * element with CONTEXT_MERGER, so entries from the other context are layered on top and replace
 * this element if their key matches.
 */
package app.coroutines.context;

import app.device2.AppConstants;

import functions.FoldOperation;

public abstract class AbstractCoroutineElement implements CoroutineElement {
    private final CoroutineKey key;

    public CoroutineContext plus(CoroutineContext coroutineContext) {
        AppConstants.checkNotNullParameter(coroutineContext, "context");
        // An empty argument returns this unchanged. Otherwise the argument's elements are folded
        // in one at a time, starting from this, and each step drops any earlier element with the
        // same key.
        return coroutineContext == EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext) coroutineContext.fold(this, ContextFoldOperation.CONTEXT_MERGER);
    }

    public AbstractCoroutineElement(CoroutineKey key) {
        this.key = key;
    }

    @Override // app.coroutines.context.CoroutineContext
    public Object fold(Object initial, FoldOperation foldOperation) {
        AppConstants.checkNotNullParameter(foldOperation, "operation");
        // A lone element applies the step once, passing itself as the second argument. The cast
        // means only a ContextFoldOperation is accepted here.
        return ((ContextFoldOperation) foldOperation).apply(initial, this);
    }

    @Override // app.coroutines.context.CoroutineElement
    public CoroutineElement get(CoroutineKey coroutineKey) {
        AppConstants.checkNotNullParameter(coroutineKey, "key");
        CoroutineElement found = null;
        // Returns this when the keys are equal and null otherwise, so a miss is signalled by null.
        if (AppConstants.areEqual(getKey(), coroutineKey)) {
            return this;
        }
        return found;
    }

    @Override // app.coroutines.context.CoroutineElement
    public CoroutineKey getKey() {
        return this.key;
    }

    @Override // app.coroutines.context.CoroutineContext
    public CoroutineContext minusKey(CoroutineKey coroutineKey) {
        AppConstants.checkNotNullParameter(coroutineKey, "key");
        // Removing its own key leaves the shared empty context, while any other key leaves this
        // element untouched.
        return AppConstants.areEqual(getKey(), coroutineKey) ? EmptyCoroutineContext.INSTANCE : this;
    }
}
