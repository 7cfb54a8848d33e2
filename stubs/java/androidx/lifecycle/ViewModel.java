// Stand-in for androidx ViewModel.
package androidx.lifecycle;

public abstract class ViewModel {
    public void onCleared() {
    }
}
