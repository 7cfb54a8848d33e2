// Stand-in for Kotlin's Lambda base class.
package lambda;

public class LambdaBase {
}
