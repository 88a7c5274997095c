/*
 * Typed handle for the ts_work_blank layout, which exposes no views and no variables. The static
 * inflate overloads create the view tree through ViewDataBinding with that layout id, and bind
 * wraps a tree that is already inflated. The overloads without a component pass the default
 * component from DataBindingUtil.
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

public abstract class TsWorkBlankBinding extends ViewDataBinding {
  /**
   * Passes the observable slot count straight to the base class; the subclass passes 0.
   */
  protected TsWorkBlankBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TsWorkBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params to the new view.
    return ViewDataBinding.<TsWorkBlankBinding>inflateInternal(inflater, R.layout.ts_work_blank, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout params from a container.
    return ViewDataBinding.<TsWorkBlankBinding>inflateInternal(inflater, R.layout.ts_work_blank, null, false, component);
  }

  /**
   * Uses the default component, like the inflate overloads that take none.
   */
  public static TsWorkBlankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkBlankBinding bind(@NonNull View view, @Nullable Object component) {
    return (TsWorkBlankBinding)bind(component, view, R.layout.ts_work_blank);
  }
}
