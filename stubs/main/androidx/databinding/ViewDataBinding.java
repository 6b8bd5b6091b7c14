package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime, which no registry here serves: the base of the
 * hand-written binding classes in the app's databinding package.
 */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Binds a layout variable; false when the layout has no such variable.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
