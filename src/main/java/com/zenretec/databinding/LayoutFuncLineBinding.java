/*
 * Data binding base for layout_func_line, a row with left and right icons and a text label inside
 * a RelativeLayout. It keeps non-null typed references set by a generated subclass. The inflate
 * overloads end in ViewDataBinding.inflateInternal, and the bind overloads in the base bind, both
 * with this layout's id. The default component is filled in when the caller omits one.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;

public abstract class LayoutFuncLineBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView label;

  /**
   * root is a typed RelativeLayout reference kept in addition to the untyped _root that is handed
   * to the base class.
   */
  protected LayoutFuncLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconLeft, ImageView iconRight, RelativeLayout root, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.root = root;
    this.label = label;
  }

  @NonNull
  public static LayoutFuncLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached, parentless inflation with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutFuncLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFuncLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent lets the row take its layout params from the parent, for example when
    // adding it to a list container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_func_line, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutFuncLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_func_line, null, false, component);
  }

  public static LayoutFuncLineBinding bind(@NonNull View view) {
    // Binds a row that has already been inflated, without inflating another.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFuncLineBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutFuncLineBinding)bind(component, view, R.layout.layout_func_line);
  }
}
