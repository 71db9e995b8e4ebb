/*
 * Data binding base for layout_info_line, a single text row inside a RelativeLayout. It keeps two
 * non-null typed references set by a generated subclass. All inflate and bind overloads resolve
 * through ViewDataBinding with this layout's id, and the shorter forms add DataBindingUtil's
 * default component.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;

public abstract class LayoutInfoLineBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView infoText;

  /**
   * The typed root field sits alongside the _root View that the base class receives. infoText is
   * the only text the row exposes.
   */
  protected LayoutInfoLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout root, TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.infoText = infoText;
  }

  @NonNull
  public static LayoutInfoLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutInfoLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutInfoLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow the usual LayoutInflater rules.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_info_line, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutInfoLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_info_line, null, false, component);
  }

  public static LayoutInfoLineBinding bind(@NonNull View view) {
    // Binds an info row that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutInfoLineBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutInfoLineBinding)bind(component, view, R.layout.layout_info_line);
  }
}
