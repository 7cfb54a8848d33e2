// Stand-in for Kotlin's Function1.
package functions;

public interface KeyCast {
}
