/*
 * Declares the typed binding for the ts_work_second_item_header layout, which holds one bindable
 * TSSecondHeader in mData and exposes no view fields. The static inflate and bind factories create
 * or attach a subclass instance, each through ViewDataBinding.inflateInternal or the protected
 * bind with R.layout.ts_work_second_item_header. Callers then pass the header to setData, and
 * getData returns whatever was last set, or null before that.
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
import com.transsion.tswork.entity.localentity.TSSecondHeader;

/**
 * Binding for R.layout.ts_work_second_item_header, a section header of the second-level list; its bindable variable is mData.
 */
public abstract class TsWorkSecondItemHeaderBinding extends ViewDataBinding {
  /**
   * Protected so the subclass setter can write it; it stays null until setData is called.
   */
  @Bindable
  protected TSSecondHeader mData;

  protected TsWorkSecondItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation stores the value, flags it dirty and requests a rebind, so the text changes
   * on the next pass rather than during the call.
   */
  public abstract void setData(@Nullable TSSecondHeader data);

  @Nullable
  public TSSecondHeader getData() {
    return mData;
  }

  @NonNull
  public static TsWorkSecondItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkSecondItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsWorkSecondItemHeaderBinding>inflateInternal(inflater, R.layout.ts_work_second_item_header, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkSecondItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkSecondItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so the view is not attached and the root's layout_ attributes
    // are not resolved.
    return ViewDataBinding.<TsWorkSecondItemHeaderBinding>inflateInternal(inflater, R.layout.ts_work_second_item_header, null, false, component);
  }

  public static TsWorkSecondItemHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkSecondItemHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Requires a view inflated from ts_work_second_item_header, because the returned binding is
    // cast to this type.
    return (TsWorkSecondItemHeaderBinding)bind(component, view, R.layout.ts_work_second_item_header);
  }
}
