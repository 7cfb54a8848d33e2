/*
 * A key derived from a base key that carries a cast function and the first key in the base chain.
 */
package app.coroutines.context;

import androidx.lifecycle.KeyCastLambda;

import app.device2.AppConstants;

import functions.KeyCast;

public abstract class AbstractCoroutineKey implements CoroutineKey {
    public final KeyCast owner;
    public final CoroutineKey rootKey;

    public AbstractCoroutineKey(CoroutineKey baseKey, KeyCastLambda keyCast) {
        CoroutineKey root;
        AppConstants.checkNotNullParameter(baseKey, "baseKey");
        this.owner = keyCast;
        // Nested keys share the root key of their base key
        if (baseKey instanceof AbstractCoroutineKey) {
            // Copying the base's rootKey instead of the base itself keeps every derived key one
            // hop from the root, however deeply keys are nested.
            root = ((AbstractCoroutineKey) baseKey).rootKey;
        } else {
            root = baseKey;
        }
        this.rootKey = root;
    }
}
