// Stand-in for Kotlin's Function2.
package functions;

public interface FoldOperation {
    Object apply(Object first, Object second);
}
