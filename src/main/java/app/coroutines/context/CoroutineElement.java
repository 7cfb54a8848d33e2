/*
 * A context entry that carries its own key and narrows what get returns.
 */
package app.coroutines.context;

public interface CoroutineElement extends CoroutineContext {
    @Override
    CoroutineElement get(CoroutineKey coroutineKey);

    CoroutineKey getKey();
}
