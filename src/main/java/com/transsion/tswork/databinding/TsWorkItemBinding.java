package com.transsion.tswork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.transsion.tswork.R;
import com.transsion.tswork.entity.localentity.TSApps;

/**
 * Binding for R.layout.ts_work_item, an app tile of the workspace grid; its bindable variable is mItem.
 */
public abstract class TsWorkItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView tsWorkItemIcon;

  @NonNull
  public final TextView tsWorkItemName;

  @Bindable
  protected TSApps mItem;

  protected TsWorkItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView tsWorkItemIcon, TextView tsWorkItemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tsWorkItemIcon = tsWorkItemIcon;
    this.tsWorkItemName = tsWorkItemName;
  }

  public abstract void setItem(@Nullable TSApps item);

  @Nullable
  public TSApps getItem() {
    return mItem;
  }

  @NonNull
  public static TsWorkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsWorkItemBinding>inflateInternal(inflater, R.layout.ts_work_item, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TsWorkItemBinding>inflateInternal(inflater, R.layout.ts_work_item, null, false, component);
  }

  public static TsWorkItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (TsWorkItemBinding)bind(component, view, R.layout.ts_work_item);
  }
}
