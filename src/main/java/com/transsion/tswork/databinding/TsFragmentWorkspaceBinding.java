/*
 * Declares the typed handle for the ts_fragment_workspace layout: five views exposed as final
 * fields, and a bindable TSWorkspaceViewModel slot whose setter a subclass supplies. Callers get
 * an instance in one of two ways. The static inflate overloads build the tree from that layout id
 * through ViewDataBinding. The bind overloads wrap a tree that is already inflated. The overloads
 * without a component argument pass DataBindingUtil's default component.
 */
package com.transsion.tswork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.transsion.tswork.R;
import com.transsion.tswork.business.viewmodel.TSWorkspaceViewModel;

public abstract class TsFragmentWorkspaceBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tsWorkCategory;

  @NonNull
  public final RelativeLayout tsWorkCategoryRl;

  @NonNull
  public final LinearLayout tsWorkMore;

  @NonNull
  public final RecyclerView tsWorkSysRv;

  @NonNull
  public final ConstraintLayout tsWorkTopbar;

  /**
   * Holds the last model passed to setViewModel; getViewModel reads it back, and it stays null
   * until a model is set.
   */
  @Bindable
  protected TSWorkspaceViewModel mViewModel;

  /**
   * Only stores the views found in the inflated tree; _localFieldCount tells the base class how
   * many observable slots the subclass will register.
   */
  protected TsFragmentWorkspaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tsWorkCategory, RelativeLayout tsWorkCategoryRl, LinearLayout tsWorkMore,
      RecyclerView tsWorkSysRv, ConstraintLayout tsWorkTopbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tsWorkCategory = tsWorkCategory;
    this.tsWorkCategoryRl = tsWorkCategoryRl;
    this.tsWorkMore = tsWorkMore;
    this.tsWorkSysRv = tsWorkSysRv;
    this.tsWorkTopbar = tsWorkTopbar;
  }

  public abstract void setViewModel(@Nullable TSWorkspaceViewModel viewModel);

  @Nullable
  public TSWorkspaceViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component; with attachToRoot true the new view is added to root,
   * with false root only supplies layout params.
   */
  @NonNull
  public static TsFragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsFragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TsFragmentWorkspaceBinding>inflateInternal(inflater, R.layout.ts_fragment_workspace, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the returned root gets no layout params from a container and is
   * attached nowhere.
   */
  @NonNull
  public static TsFragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TsFragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TsFragmentWorkspaceBinding>inflateInternal(inflater, R.layout.ts_fragment_workspace, null, false, component);
  }

  /**
   * Wraps a view already inflated from ts_fragment_workspace instead of inflating a new one.
   */
  public static TsFragmentWorkspaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TsFragmentWorkspaceBinding bind(@NonNull View view, @Nullable Object component) {
    return (TsFragmentWorkspaceBinding)bind(component, view, R.layout.ts_fragment_workspace);
  }
}
