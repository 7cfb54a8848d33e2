// Stand-in for an R8-merged ViewModelProvider.Factory.
package shape;

public final class ModelFactory {
    public final int kind;

    public ModelFactory(int kind) {
        this.kind = kind;
    }
}
