/*
 * Picks the binding class for an inflated layout id, so the data binding runtime can bind a view
 * to its layout; only two layouts are known.
 */
package androidx.databinding;

import android.view.View;

import com.zenretec.R;
import com.zenretec.databinding.ActivityDebugAccountBindingImpl;
import com.zenretec.databinding.LayoutInfoLineBindingImpl;

/**
 * The app's map from layouts to their binding classes, kept by hand in the form the data binding
 * compiler gives.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_debug_account) {
            return new ActivityDebugAccountBindingImpl(bindingComponent, view);
        }
        if (layoutId == R.layout.layout_info_line) {
            return new LayoutInfoLineBindingImpl(bindingComponent, view);
        }
        // Null means this mapper holds no binding for the layout id.
        return null;
    }
}
