/*
 * ViewModel that owns a SparseArrayCompat store and empties it in onCleared. defaultFactory is one
 * shared ModelFactory created with argument 1.
 */
package app.viewmodel;


import androidx.lifecycle.ViewModel;

import androidx.collection.SparseArrayCompat;

import shape.ModelFactory;

public final class StoreCleanerViewModel extends ViewModel {
    public static final ModelFactory defaultFactory = new ModelFactory(1);
    public SparseArrayCompat store = new SparseArrayCompat();

    @Override
    public final void onCleared() {
        SparseArrayCompat store = this.store;
        int size = store.size;
        Object[] values = store.values;
        // Nulling each value drops the store's references to stored objects, while the keys array
        // is left as it is.
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        // The emptied store is reset to size zero.
        store.size = 0;
    }
}
