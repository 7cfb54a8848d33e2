/*
 * Contract for a context: fold over its elements, look one up by key, or drop a key.
 */
package app.coroutines.context;

import functions.FoldOperation;

public interface CoroutineContext {
    Object fold(Object obj, FoldOperation foldOperation);

    CoroutineElement get(CoroutineKey coroutineKey);

    CoroutineContext minusKey(CoroutineKey coroutineKey);
}
