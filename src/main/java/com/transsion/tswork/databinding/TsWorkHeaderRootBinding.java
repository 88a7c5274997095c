/*
 * Typed handle for the ts_work_header_root layout, which exposes no views or variables. The static
 * inflate overloads build the tree from that layout id through ViewDataBinding, and bind wraps a
 * tree that already exists. The overloads that take no component pass DataBindingUtil's default,
 * while the ones that take a component are marked deprecated.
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

public abstract class TsWorkHeaderRootBinding extends ViewDataBinding {
  /**
   * Hands the observable slot count to the base class unchanged.
   */
  protected TsWorkHeaderRootBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TsWorkHeaderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkHeaderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsWorkHeaderRootBinding>inflateInternal(inflater, R.layout.ts_work_header_root, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkHeaderRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkHeaderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the root view gets no layout params from a container.
    return ViewDataBinding.<TsWorkHeaderRootBinding>inflateInternal(inflater, R.layout.ts_work_header_root, null, false, component);
  }

  /**
   * Wraps an existing ts_work_header_root tree using the default component instead of inflating
   * again.
   */
  public static TsWorkHeaderRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkHeaderRootBinding bind(@NonNull View view, @Nullable Object component) {
    return (TsWorkHeaderRootBinding)bind(component, view, R.layout.ts_work_header_root);
  }
}
