// Stand-in for the AndroidX data binding runtime (androidx.databinding:databinding-runtime is not
// served here): finds the binding class of a layout.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding of the layout whose root view is given, or null for a layout it does not know. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
