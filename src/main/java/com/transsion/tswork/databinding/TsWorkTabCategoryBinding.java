/*
 * Declares the typed binding for the ts_work_tab_category layout, holding one bindable
 * TSAppCategoryHeader in mItem and no view fields. The static inflate and bind factories create or
 * attach a subclass instance, each through ViewDataBinding.inflateInternal or the protected bind
 * with R.layout.ts_work_tab_category; the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). getItem returns the last value given to setItem, or null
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
import com.transsion.tswork.entity.localentity.TSAppCategoryHeader;

/**
 * Binding for R.layout.ts_work_tab_category, the category strip inside the list; its bindable variable is mItem.
 */
public abstract class TsWorkTabCategoryBinding extends ViewDataBinding {
  /**
   * Protected so the subclass setter can write it; null until setItem is called.
   */
  @Bindable
  protected TSAppCategoryHeader mItem;

  protected TsWorkTabCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation stores the header, flags it dirty and requests a rebind, so the strip
   * receives the header's list and click on the next pass.
   */
  public abstract void setItem(@Nullable TSAppCategoryHeader item);

  @Nullable
  public TSAppCategoryHeader getItem() {
    return mItem;
  }

  @NonNull
  public static TsWorkTabCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkTabCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise a non-null root only
    // supplies layout params.
    return ViewDataBinding.<TsWorkTabCategoryBinding>inflateInternal(inflater, R.layout.ts_work_tab_category, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkTabCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkTabCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so the view is not attached.
    return ViewDataBinding.<TsWorkTabCategoryBinding>inflateInternal(inflater, R.layout.ts_work_tab_category, null, false, component);
  }

  public static TsWorkTabCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkTabCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // Requires a view inflated from ts_work_tab_category, because the result is cast to this type.
    return (TsWorkTabCategoryBinding)bind(component, view, R.layout.ts_work_tab_category);
  }
}
