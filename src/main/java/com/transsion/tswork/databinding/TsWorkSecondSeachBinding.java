/*
 * Declares the typed binding for the ts_work_second_seach layout, holding one bindable
 * TSSecondSearch in mData and no view fields. The static inflate and bind factories create or
 * attach a subclass instance, each through ViewDataBinding.inflateInternal or the protected bind
 * with R.layout.ts_work_second_seach; the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). getData returns the last value given to setData, or null
 * before any.
 */
package com.transsion.tswork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.transsion.tswork.R;
import com.transsion.tswork.entity.localentity.TSSecondSearch;

/**
 * Binding for R.layout.ts_work_second_seach, the search bar of the second-level list; its bindable variable is mData.
 */
public abstract class TsWorkSecondSeachBinding extends ViewDataBinding {
  /**
   * Protected so the subclass setter can write it; the click handler reads it at click time.
   */
  @Bindable
  protected TSSecondSearch mData;

  protected TsWorkSecondSeachBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation stores the value and flags it dirty; no view is rewritten, since the object
   * is only read when the root is clicked.
   */
  public abstract void setData(@Nullable TSSecondSearch data);

  @Nullable
  public TSSecondSearch getData() {
    return mData;
  }

  @NonNull
  public static TsWorkSecondSeachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkSecondSeachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsWorkSecondSeachBinding>inflateInternal(inflater, R.layout.ts_work_second_seach, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkSecondSeachBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkSecondSeachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so the view is not attached and the root's layout_ attributes
    // are not resolved.
    return ViewDataBinding.<TsWorkSecondSeachBinding>inflateInternal(inflater, R.layout.ts_work_second_seach, null, false, component);
  }

  public static TsWorkSecondSeachBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkSecondSeachBinding bind(@NonNull View view, @Nullable Object component) {
    // Requires a view inflated from ts_work_second_seach, because the result is cast to this type.
    return (TsWorkSecondSeachBinding)bind(component, view, R.layout.ts_work_second_seach);
  }
}
