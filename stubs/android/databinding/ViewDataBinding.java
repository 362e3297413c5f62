// Replacement for the data binding runtime's ViewDataBinding (android.databinding, not served by the
// registry: the runtime comes with the Android Gradle plugin). The base of a layout's generated
// binding: it holds the layout's root view.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;
    private final DataBindingComponent bindingComponent;

    /**
     * localFieldCount is ignored here, while the real base sizes its field observers by it.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = bindingComponent;
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
