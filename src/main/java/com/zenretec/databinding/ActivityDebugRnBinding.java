/*
 * Data binding base for the activity_debug_rn layout. It exposes non-null references to one
 * button, two text fields, a list and a TitleBar, which a generated subclass's constructor fills
 * in. The inflate overloads go through ViewDataBinding.inflateInternal, and the bind overloads
 * through the base bind, always with this layout's id. The forms without a component use
 * DataBindingUtil's default.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;
import com.zenretec.ui.widget.TitleBar;

public abstract class ActivityDebugRnBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The views arrive from the generated subclass in this parameter order. _localFieldCount is the
   * number of observable fields the base class watches.
   */
  protected ActivityDebugRnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, EditText editText1, EditText editText2, RecyclerView recyclerView,
      TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and parentless, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot adds the inflated view to root, while a null root yields a detached view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_rn, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_rn, null, false, component);
  }

  /**
   * Wraps an existing view of this layout rather than creating one. The cast result comes from the
   * base bind for this layout id.
   */
  public static ActivityDebugRnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDebugRnBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDebugRnBinding)bind(component, view, R.layout.activity_debug_rn);
  }
}
