// Stand-in for Kotlin's ContinuationInterceptor.Key.
package continuation;

import app.coroutines.context.CoroutineKey;

public final class InterceptorKey implements CoroutineKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();
}
