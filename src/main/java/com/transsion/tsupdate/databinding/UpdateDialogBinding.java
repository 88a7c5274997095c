/*
 * Declares the typed binding for the update dialog layout: final references to its six views, the
 * bindable response object, and static factories that either inflate the layout or attach to an
 * already inflated view. Each factory forwards to the ViewDataBinding helpers with the
 * update_dialog layout id. The subclass supplies setResponse and the actual view updates, so
 * callers read the views directly and push data through setResponse.
 */
package com.transsion.tsupdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.transsion.tsupdate.data.TSAppVersionResponse;
import com.transsion.tsupdate.ui.TSAppUpdateProgressBar;

public abstract class UpdateDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeUpdateDialog;

  @NonNull
  public final TextView newVersionNumber;

  @NonNull
  public final TSAppUpdateProgressBar tsUpdateProgressBar;

  @NonNull
  public final TextView tvUpdateMsgC;

  @NonNull
  public final TextView updateBtn;

  @NonNull
  public final LinearLayout updateContent;

  /**
   * Holds the last value passed to setResponse; getResponse returns it unchanged, and it is null
   * until first set.
   */
  @Bindable
  protected TSAppVersionResponse mResponse;

  /**
   * Stores each view once in a final field; the subclass picks these view arguments out of the
   * inflated hierarchy.
   */
  protected UpdateDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeUpdateDialog, TextView newVersionNumber, TSAppUpdateProgressBar tsUpdateProgressBar,
      TextView tvUpdateMsgC, TextView updateBtn, LinearLayout updateContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeUpdateDialog = closeUpdateDialog;
    this.newVersionNumber = newVersionNumber;
    this.tsUpdateProgressBar = tsUpdateProgressBar;
    this.tvUpdateMsgC = tvUpdateMsgC;
    this.updateBtn = updateBtn;
    this.updateContent = updateContent;
  }

  public abstract void setResponse(@Nullable TSAppVersionResponse response);

  @Nullable
  public TSAppVersionResponse getResponse() {
    return mResponse;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, then delegates to the deprecated
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UpdateDialogBinding>inflateInternal(inflater, com.transsion.tsupdate.R.layout.update_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<UpdateDialogBinding>inflateInternal(inflater, com.transsion.tsupdate.R.layout.update_dialog, null, false, component);
  }

  public static UpdateDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UpdateDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up a binding for an existing view through the mapper using the update_dialog id; the
    // cast holds when that lookup builds an UpdateDialogBindingImpl.
    return (UpdateDialogBinding)bind(component, view, com.transsion.tsupdate.R.layout.update_dialog);
  }
}
