/*
 * Declares the typed binding for the ts_work_main_item layout: final references to its icon
 * ImageView and name TextView, plus the bindable TSApps held in mItem. Every static inflate and
 * bind factory ends in ViewDataBinding.inflateInternal or the protected bind, each given
 * R.layout.ts_work_main_item. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Callers then hand an item to setItem, which the subclass
 * turns into view updates.
 */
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
 * Binding for R.layout.ts_work_main_item, a common app in the header row; its bindable variable is mItem.
 */
public abstract class TsWorkMainItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView tsWorkMainItemIcon;

  @NonNull
  public final TextView tsWorkMainItemName;

  /**
   * Written by the concrete setItem, which setVariable also calls; getItem returns it, and it is
   * null until one of them runs.
   */
  @Bindable
  protected TSApps mItem;

  protected TsWorkMainItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView tsWorkMainItemIcon, TextView tsWorkMainItemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tsWorkMainItemIcon = tsWorkMainItemIcon;
    this.tsWorkMainItemName = tsWorkMainItemName;
  }

  /**
   * The implementation stores the value, marks it dirty and requests a rebind, so the views change
   * on the next binding pass rather than during this call.
   */
  public abstract void setItem(@Nullable TSApps item);

  @Nullable
  public TSApps getItem() {
    return mItem;
  }

  @NonNull
  public static TsWorkMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout params and the inflated view is
   * not added to it.
   */
  @NonNull
  @Deprecated
  public static TsWorkMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsWorkMainItemBinding>inflateInternal(inflater, R.layout.ts_work_main_item, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkMainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent, so the layout_ attributes of the root element are not resolved
   * against any container.
   */
  @NonNull
  @Deprecated
  public static TsWorkMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TsWorkMainItemBinding>inflateInternal(inflater, R.layout.ts_work_main_item, null, false, component);
  }

  public static TsWorkMainItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated ts_work_main_item layout, because the result is cast
   * to this type.
   */
  @Deprecated
  public static TsWorkMainItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (TsWorkMainItemBinding)bind(component, view, R.layout.ts_work_main_item);
  }
}
