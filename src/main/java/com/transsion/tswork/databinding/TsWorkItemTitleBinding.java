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
import com.transsion.tswork.entity.localentity.TSAppCategory;

/**
 * Binding for R.layout.ts_work_item_title, a section title row; its bindable variable is mItem.
 */
public abstract class TsWorkItemTitleBinding extends ViewDataBinding {
  @Bindable
  protected TSAppCategory mItem;

  protected TsWorkItemTitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable TSAppCategory item);

  @Nullable
  public TSAppCategory getItem() {
    return mItem;
  }

  @NonNull
  public static TsWorkItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsWorkItemTitleBinding>inflateInternal(inflater, R.layout.ts_work_item_title, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TsWorkItemTitleBinding>inflateInternal(inflater, R.layout.ts_work_item_title, null, false, component);
  }

  public static TsWorkItemTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkItemTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (TsWorkItemTitleBinding)bind(component, view, R.layout.ts_work_item_title);
  }
}
