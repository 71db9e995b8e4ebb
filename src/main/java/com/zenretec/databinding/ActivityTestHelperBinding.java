/*
 * Data binding base for the activity_test_helper debug screen. It holds 19 non-null view
 * references: two guidelines, the row containers, the TitleBar, and the text views that show
 * status and info. ActivityTestHelperBindingImpl supplies them through the constructor. The static
 * inflate and bind overloads all resolve through ViewDataBinding with this layout's id, and
 * DataBindingUtil's default component is used when none is given.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;
import com.zenretec.ui.widget.TitleBar;

public abstract class ActivityTestHelperBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView ivEnvSwitch;

  @NonNull
  public final LinearLayout llTools;

  @NonNull
  public final LinearLayout rlAccountDebug;

  @NonNull
  public final LinearLayout rlAppInfo;

  @NonNull
  public final LinearLayout rlDeviceData;

  /**
   * A RelativeLayout, unlike the other rl-prefixed fields, which matches the cast on slot 3 in the
   * Impl.
   */
  @NonNull
  public final RelativeLayout rlEnvSwitch;

  @NonNull
  public final LinearLayout rlRemoteData;

  @NonNull
  public final LinearLayout rlRnDebug;

  @NonNull
  public final LinearLayout rlUseAes;

  @NonNull
  public final LinearLayout rlWebDebug;

  @NonNull
  public final TitleBar title;

  @NonNull
  public final TextView tvAppInfo;

  @NonNull
  public final TextView tvDeviceData;

  @NonNull
  public final TextView tvRemoteData;

  @NonNull
  public final TextView tvTrialInfo;

  @NonNull
  public final TextView tvUseAesStatus;

  @NonNull
  public final LinearLayout vgTrialInfo;

  /**
   * ActivityTestHelperBindingImpl passes each argument from its bindings array by slot, in exactly
   * this order. Reordering the parameters without changing that call would put views in the wrong
   * fields or throw ClassCastException.
   */
  protected ActivityTestHelperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline2, Guideline guideline3, ImageView ivEnvSwitch, LinearLayout llTools,
      LinearLayout rlAccountDebug, LinearLayout rlAppInfo, LinearLayout rlDeviceData,
      RelativeLayout rlEnvSwitch, LinearLayout rlRemoteData, LinearLayout rlRnDebug,
      LinearLayout rlUseAes, LinearLayout rlWebDebug, TitleBar title, TextView tvAppInfo,
      TextView tvDeviceData, TextView tvRemoteData, TextView tvTrialInfo, TextView tvUseAesStatus,
      LinearLayout vgTrialInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.ivEnvSwitch = ivEnvSwitch;
    this.llTools = llTools;
    this.rlAccountDebug = rlAccountDebug;
    this.rlAppInfo = rlAppInfo;
    this.rlDeviceData = rlDeviceData;
    this.rlEnvSwitch = rlEnvSwitch;
    this.rlRemoteData = rlRemoteData;
    this.rlRnDebug = rlRnDebug;
    this.rlUseAes = rlUseAes;
    this.rlWebDebug = rlWebDebug;
    this.title = title;
    this.tvAppInfo = tvAppInfo;
    this.tvDeviceData = tvDeviceData;
    this.tvRemoteData = tvRemoteData;
    this.tvTrialInfo = tvTrialInfo;
    this.tvUseAesStatus = tvUseAesStatus;
    this.vgTrialInfo = vgTrialInfo;
  }

  @NonNull
  public static ActivityTestHelperBinding inflate(@NonNull LayoutInflater inflater) {
    // The simplest form: no parent, no attaching, default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTestHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload, adding the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTestHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding for this layout, which is the Impl subclass for a plain
    // layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_test_helper, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityTestHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, but always parentless and never attached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_test_helper, null, false, component);
  }

  public static ActivityTestHelperBinding bind(@NonNull View view) {
    // Binds an already inflated activity_test_helper view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestHelperBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTestHelperBinding)bind(component, view, R.layout.activity_test_helper);
  }
}
