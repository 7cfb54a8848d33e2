// Stand-in for androidx ViewModel under its R8 name.
package androidx.lifecycle;

public abstract class n0_2 extends ViewModel {
}
