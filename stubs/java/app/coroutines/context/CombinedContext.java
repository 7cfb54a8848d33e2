// Stand-in for Kotlin's CombinedContext (element first, as the callers pass it).
package app.coroutines.context;

import functions.FoldOperation;

/**
 * No equals override, so contexts compare by identity; Kotlin's compares the elements held.
 */
public final class CombinedContext implements CoroutineContext {
    public final CoroutineElement element;
    public final CoroutineContext left;

    public CombinedContext(CoroutineElement element, CoroutineContext left) {
        this.element = element;
        this.left = left;
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return operation.apply(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineElement get(CoroutineKey key) {
        CoroutineElement found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineKey key) {
        if (element.get(key) != null) return left;
        CoroutineContext newLeft = left.minusKey(key);
        if (newLeft == left) return this;
        return newLeft == EmptyCoroutineContext.INSTANCE ? element : new CombinedContext(element, newLeft);
    }
}
