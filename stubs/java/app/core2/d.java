// Stand-in for androidx ViewModelProvider: one instance per class and owner.
package app.core2;

public class d {
    public final ActivityHost owner;

    public d(ActivityHost owner) {
        this.owner = owner;
    }

    // get
    public Object f(Class<?> modelClass) {
        Object model = owner.viewModels.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            owner.viewModels.put(modelClass, model);
        }
        return model;
    }
}
