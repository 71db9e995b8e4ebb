/*
 * Data binding base for the activity_debug_account layout. It holds typed, non-null references to
 * the layout's four buttons, its container and its list, which a generated subclass fills in
 * through the constructor. Every static inflate or bind overload ends in
 * ViewDataBinding.inflateInternal or bind with this layout's id. The shorter forms supply
 * DataBindingUtil's default component when the caller gives none.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;

public abstract class ActivityDebugAccountBinding extends ViewDataBinding {
  @NonNull
  public final Button debugButton1;

  @NonNull
  public final Button debugButton2;

  @NonNull
  public final Button debugButton3;

  @NonNull
  public final Button debugButton4;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount tells the base class how many observable fields to track. The subclass passes
   * the views in exactly this parameter order.
   */
  protected ActivityDebugAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button debugButton1, Button debugButton2, Button debugButton3, Button debugButton4,
      LinearLayout layout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.debugButton1 = debugButton1;
    this.debugButton2 = debugButton2;
    this.debugButton3 = debugButton3;
    this.debugButton4 = debugButton4;
    this.layout = layout;
    this.recyclerView = recyclerView;
  }

  /**
   * Inflates with no parent and without attaching, by way of the component overload below.
   */
  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which XML is inflated. root and attachToRoot follow the usual
    // LayoutInflater rules.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_account, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_account, null, false, component);
  }

  /**
   * Binds a view of this layout that is already inflated, instead of inflating a new one.
   */
  public static ActivityDebugAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDebugAccountBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDebugAccountBinding)bind(component, view, R.layout.activity_debug_account);
  }
}
