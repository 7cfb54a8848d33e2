// Stand-in for Kotlin's ContinuationInterceptor.
package app.coroutines.context;

public interface DispatcherElement extends CoroutineElement {
}
