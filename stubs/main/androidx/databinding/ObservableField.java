package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data-binding runtime: a value that tells its bindings when it is set.
 */
public class ObservableField<T> {
    private final List<Runnable> callbacks = new ArrayList<>();
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    public void addOnPropertyChangedCallback(Runnable callback) {
        callbacks.add(callback);
    }
}
