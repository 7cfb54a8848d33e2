// Stand-in for androidx ViewModelProvider: one instance per class and owner.
package androidx.lifecycle;

import androidx.appcompat.app.AppCompatActivity;

public class ViewModelProvider {
    public final AppCompatActivity owner;

    public ViewModelProvider(AppCompatActivity owner) {
        this.owner = owner;
    }

    public Object get(Class<?> modelClass) {
        Object model = owner.viewModels.get(modelClass);
        if (model == null) {
            try {
                // Uses only a no-argument constructor; androidx factories also accept
                // Application-taking ones.
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            owner.viewModels.put(modelClass, model);
        }
        return model;
    }
}
