/*
 * Binds the layout_info_line layout to two typed fields, the RelativeLayout root and the infoText
 * TextView, resolved once in the constructor through mapBindings. With no variables, a rebind only
 * clears the dirty flag.
 */
package com.zenretec.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;

/**
 * Concrete binding of layout_info_line, in the form the data binding compiler gives: no
 * variables, so it only resolves views. Slot 0 is the root, the RelativeLayout "root".
 */
public class LayoutInfoLineBindingImpl extends LayoutInfoLineBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // infoText takes slot 1; the 2 given to mapBindings counts it plus the root in slot 0.
    sViewsWithIds.put(R.id.infoText, 1);
  }

  public LayoutInfoLineBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private LayoutInfoLineBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        );
    // this.root is the RelativeLayout field from slot 0, not the constructor's View parameter of
    // the same name, though both are the same view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the single dirty bit and schedules a rebind. executeBindings has nothing to bind
        // and just resets the flags, so hasPendingBindings turns false again.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
