/*
 * The concrete binding for activity_test_helper. A static table maps each view id to a slot.
 * mapBindings walks the root and fills a 20-slot array, with slot 0 for the root ConstraintLayout
 * and slots 1 to 19 for the views with ids. The constructor casts those slots into the superclass
 * fields. Because the layout declares no variables, the dirty flags only track the one rebind that
 * construction schedules.
 */
package com.zenretec.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;

public class ActivityTestHelperBindingImpl extends ActivityTestHelperBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.ll_tools, 2);
    sViewsWithIds.put(R.id.rl_env_switch, 3);
    sViewsWithIds.put(R.id.iv_env_switch, 4);
    sViewsWithIds.put(R.id.rl_account_debug, 5);
    sViewsWithIds.put(R.id.rl_web_debug, 6);
    sViewsWithIds.put(R.id.rl_rn_debug, 7);
    sViewsWithIds.put(R.id.rl_use_aes, 8);
    sViewsWithIds.put(R.id.tv_use_aes_status, 9);
    sViewsWithIds.put(R.id.rl_remote_data, 10);
    sViewsWithIds.put(R.id.tv_remote_data, 11);
    sViewsWithIds.put(R.id.rl_device_data, 12);
    sViewsWithIds.put(R.id.tv_device_data, 13);
    sViewsWithIds.put(R.id.rl_app_info, 14);
    sViewsWithIds.put(R.id.tv_app_info, 15);
    sViewsWithIds.put(R.id.vg_trial_info, 16);
    sViewsWithIds.put(R.id.tv_trial_info, 17);
    sViewsWithIds.put(R.id.guideline2, 18);
    sViewsWithIds.put(R.id.guideline3, 19);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityTestHelperBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 20 slots: 19 ids plus the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private ActivityTestHelperBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Passes 0 local observable fields. Each cast must match the view's type in the XML, or
    // construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Guideline) bindings[18]
        , (androidx.constraintlayout.widget.Guideline) bindings[19]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[6]
        , (com.zenretec.ui.widget.TitleBar) bindings[1]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[9]
        , (android.widget.LinearLayout) bindings[16]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag used while mapping the root. setRootTag then stores this binding on the root
    // so it can be found again from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules its first executeBindings pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only dirty bit, because the layout has no variables.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reads under the same lock that invalidateAll and executeBindings use to write the flags.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observable fields, no change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There is nothing to bind. Clearing the flags makes hasPendingBindings return false
        // afterwards.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
