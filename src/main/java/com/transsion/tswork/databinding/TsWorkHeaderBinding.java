/*
 * Typed handle for the ts_work_header layout: a banner and a RecyclerView exposed as final fields,
 * and a bindable TSAppHeader whose setter a subclass supplies. Instances come from the static
 * inflate overloads, which inflate the layout through ViewDataBinding, or from bind, which wraps a
 * tree already inflated. The variants without a component argument pass DataBindingUtil's default.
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
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.tswork.R;
import com.transsion.tswork.entity.localentity.TSAppHeader;
import com.transsion.tswork.ui.widget.banner.TSBanner;

public abstract class TsWorkHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TSBanner tsWorkBanner;

  @NonNull
  public final RecyclerView tsWorkMainRv;

  /**
   * Last header passed to setAppHeader; getAppHeader returns it, and it is null until one is set.
   */
  @Bindable
  protected TSAppHeader mAppHeader;

  /**
   * Stores the two views found in the inflated tree; _localFieldCount is the number of observable
   * slots the subclass uses.
   */
  protected TsWorkHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TSBanner tsWorkBanner, RecyclerView tsWorkMainRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tsWorkBanner = tsWorkBanner;
    this.tsWorkMainRv = tsWorkMainRv;
  }

  /**
   * Implementations store the header and schedule a rebind so the adapters it holds reach the
   * views.
   */
  public abstract void setAppHeader(@Nullable TSAppHeader appHeader);

  @Nullable
  public TSAppHeader getAppHeader() {
    return mAppHeader;
  }

  @NonNull
  public static TsWorkHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsWorkHeaderBinding>inflateInternal(inflater, R.layout.ts_work_header, root, attachToRoot, component);
  }

  @NonNull
  public static TsWorkHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsWorkHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<TsWorkHeaderBinding>inflateInternal(inflater, R.layout.ts_work_header, null, false, component);
  }

  /**
   * Wraps a view inflated from ts_work_header without inflating it again.
   */
  public static TsWorkHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsWorkHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (TsWorkHeaderBinding)bind(component, view, R.layout.ts_work_header);
  }
}
