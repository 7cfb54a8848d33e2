/*
 * Two fold steps share one class and are chosen by an operation code: code 0 joins element texts
 * into a comma-separated string, and any other code merges an element into an accumulated context.
 * AbstractCoroutineElement.plus folds with the merge step, so each step replaces any element with
 * the same key and puts the element found under InterceptorKey first in the resulting
 * CombinedContext.
 */
package app.coroutines.context;

import app.device2.AppConstants;

import functions.FoldOperation;

import lambda.LambdaBase;

import continuation.InterceptorKey;

public final class ContextFoldOperation extends LambdaBase implements FoldOperation {
    public static final ContextFoldOperation STRING_JOINER = new ContextFoldOperation(0);
    public static final ContextFoldOperation CONTEXT_MERGER = new ContextFoldOperation(1);
    /**
     * 0 selects joining, and every other value, not only 1, selects merging.
     */
    public final int operation;

    public ContextFoldOperation(int operation) {
        super();
        this.operation = operation;
    }

    public final Object apply(Object first, Object second) {
        CoroutineContext combined;
        switch (this.operation) {
            case 0:
                String joined = (String) first;
                CoroutineElement coroutineElement = (CoroutineElement) second;
                AppConstants.checkNotNullParameter(joined, "acc");
                AppConstants.checkNotNullParameter(coroutineElement, "element");
                // An accumulator of length zero takes the element's text alone, so no separator
                // leads. Otherwise ", " and the element are appended, for example "A" then B gives
                // "A, B".
                return joined.length() == 0 ? coroutineElement.toString() : joined + ", " + coroutineElement;
            default:
                CoroutineContext acc = (CoroutineContext) first;
                CoroutineElement element = (CoroutineElement) second;
                AppConstants.checkNotNullParameter(acc, "acc");
                AppConstants.checkNotNullParameter(element, "element");
                // Dropping the element's key first means a same-key element already in acc is
                // replaced rather than duplicated.
                CoroutineContext remaining = acc.minusKey(element.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                // When nothing else is left, the element alone is the result, with no
                // CombinedContext wrapper.
                if (remaining == emptyCoroutineContext) {
                    return element;
                }
                // The interceptor is always kept as the outermost element
                InterceptorKey key = InterceptorKey.INSTANCE;
                DispatcherElement dispatcher = (DispatcherElement) remaining.get(key);
                // When no interceptor remains among the rest, the element is simply paired with
                // what remains.
                if (dispatcher == null) {
                    return new CombinedContext(element, remaining);
                }
                // Otherwise the interceptor is lifted out and re-added first. For example, a rest
                // of {D, X} plus E gives (D, (E, X)), and a rest of {D} alone plus E gives (D, E).
                CoroutineContext left = remaining.minusKey(key);
                if (left == emptyCoroutineContext) {
                    combined = new CombinedContext(dispatcher, element);
                } else {
                    combined = new CombinedContext(dispatcher, new CombinedContext(element, left));
                }
                return combined;
        }
    }
}
