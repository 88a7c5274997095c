/*
 * Offers static factories that return a binding for the ts_work_second_divider layout, either by
 * inflating it or by wrapping a view already inflated from it. Every path ends in
 * ViewDataBinding.inflateInternal or the protected bind, each given
 * R.layout.ts_work_second_divider. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.transsion.tswork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.transsion.tswork.R;

/**
 * Binding for R.layout.ts_work_second_divider. It has no variables or observed fields, so it only inflates
 * the layout and binds to it.
 */
public abstract class TsWorkSecondDividerBinding extends ViewDataBinding {
  /**
   * Takes only the component, root and local field count, since the layout exposes no view fields.
   */
  protected TsWorkSecondDividerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TsWorkSecondDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkSecondDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise a non-null root only
    // supplies layout params.
    return ViewDataBinding.<TsWorkSecondDividerBinding>inflateInternal(inflater, R.layout.ts_work_second_divider, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkSecondDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkSecondDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned view is never attached anywhere.
    return ViewDataBinding.<TsWorkSecondDividerBinding>inflateInternal(inflater, R.layout.ts_work_second_divider, null, false, component);
  }

  public static TsWorkSecondDividerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkSecondDividerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from ts_work_second_divider, because the result is cast to this type.
    return (TsWorkSecondDividerBinding)bind(component, view, R.layout.ts_work_second_divider);
  }
}
