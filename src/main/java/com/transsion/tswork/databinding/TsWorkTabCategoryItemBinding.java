/*
 * Declares the typed binding for the ts_work_tab_category_item layout, holding one bindable
 * TSAppCategoryItem in mItem and no view fields. The static inflate and bind factories create or
 * attach a subclass instance, each through ViewDataBinding.inflateInternal or the protected bind
 * with R.layout.ts_work_tab_category_item. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and getItem returns the last value given to setItem, or
 * null before any.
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
import com.transsion.tswork.entity.localentity.TSAppCategoryItem;

/**
 * Binding for R.layout.ts_work_tab_category_item, one chip of the category strip; its bindable variable is mItem.
 */
public abstract class TsWorkTabCategoryItemBinding extends ViewDataBinding {
  /**
   * Protected so the subclass setter can write it; getItem reads it back.
   */
  @Bindable
  protected TSAppCategoryItem mItem;

  protected TsWorkTabCategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Declared abstract here, so only a subclass decides how the item reaches the views.
   */
  public abstract void setItem(@Nullable TSAppCategoryItem item);

  @Nullable
  public TSAppCategoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static TsWorkTabCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkTabCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise a non-null root only
    // supplies layout params.
    return ViewDataBinding.<TsWorkTabCategoryItemBinding>inflateInternal(inflater, R.layout.ts_work_tab_category_item, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkTabCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkTabCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so the view is not attached and the root's layout_ attributes
    // are not resolved.
    return ViewDataBinding.<TsWorkTabCategoryItemBinding>inflateInternal(inflater, R.layout.ts_work_tab_category_item, null, false, component);
  }

  public static TsWorkTabCategoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkTabCategoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Requires a view inflated from ts_work_tab_category_item, because the result is cast to this
    // type.
    return (TsWorkTabCategoryItemBinding)bind(component, view, R.layout.ts_work_tab_category_item);
  }
}
