package androidx.databinding;

import android.view.View;

/**
 * The app's map from layouts to their binding classes, kept by hand in the form the data binding
 * compiler gives.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }
}
