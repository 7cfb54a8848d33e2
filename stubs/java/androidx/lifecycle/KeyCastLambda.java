// Stand-in for an R8-merged Kotlin key-cast lambda.
package androidx.lifecycle;

import functions.KeyCast;

public final class KeyCastLambda implements KeyCast {
}
