/*
 * Binds the activity_debug_account layout to typed view fields. The constructor walks the inflated
 * tree once and puts each view with a known id into a numbered slot. It then hands the slots to
 * the superclass as four buttons, the root LinearLayout and the RecyclerView. There are no
 * variables or observed fields, so a rebind only clears the dirty flag and the binding amounts to
 * a view lookup.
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
 * Concrete binding of activity_debug_account, in the form the data binding compiler gives: no
 * variables, so it only resolves views. Slot 0 is the root, the LinearLayout "layout".
 */
public class ActivityDebugAccountBindingImpl extends ActivityDebugAccountBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These slot numbers must match the bindings[] indices cast in the private constructor. The 6
    // passed to mapBindings is root slot 0 plus these five.
    sViewsWithIds.put(R.id.debugButton1, 1);
    sViewsWithIds.put(R.id.debugButton2, 2);
    sViewsWithIds.put(R.id.debugButton3, 3);
    sViewsWithIds.put(R.id.debugButton4, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
  }

  public ActivityDebugAccountBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityDebugAccountBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        );
    // Clears the tag left on the root layout during view mapping; setRootTag then stores this
    // binding on the root view so the view can find it again.
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because there is no variable to track. Setting it marks a rebind as
        // pending until executeBindings resets the flags to zero.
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
    // Returns true for any id even though nothing is stored, so setting a variable never reports
    // failure.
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
