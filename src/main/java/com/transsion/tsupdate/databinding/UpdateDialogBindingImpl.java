/*
 * Concrete update dialog binding that copies response data into two text views. The constructor
 * collects the layout's seven bound views into an array, hands six of them to the parent and keeps
 * the root, then clears marker tags and marks everything dirty. setResponse and setVariable record
 * the new value and set a dirty bit. executeBindings later takes and clears those bits under the
 * same lock and writes versionName and summary to the text views.
 */
package com.transsion.tsupdate.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.transsion.tsupdate.BR;
import com.transsion.tsupdate.R;

public class UpdateDialogBindingImpl extends UpdateDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views found by id fill slots 3 to 6 of the bindings array; slots 0 to 2 are the root and the
    // two text views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.updateContent, 3);
    sViewsWithIds.put(R.id.updateBtn, 4);
    sViewsWithIds.put(R.id.tsUpdateProgressBar, 5);
    sViewsWithIds.put(R.id.closeUpdateDialog, 6);
  }
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public UpdateDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private UpdateDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (com.transsion.tsupdate.ui.TSAppUpdateProgressBar) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.newVersionNumber.setTag(null);
    this.tvUpdateMsgC.setTag(null);
    setRootTag(root);
    // Sets dirty bit 0x2, so the first rebind fills both text views even before any response is
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the response id is accepted; any other id returns false and changes nothing.
    if (BR.response == variableId) {
      setResponse((com.transsion.tsupdate.data.TSAppVersionResponse) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setResponse(@Nullable com.transsion.tsupdate.data.TSAppVersionResponse Response) {
    this.mResponse = Response;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.response);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Taking and zeroing the flags in one locked step means a change made during binding sets
      // fresh bits that the next pass picks up.
      mDirtyFlags = 0;
    }
    com.transsion.tsupdate.data.TSAppVersionResponse response = mResponse;
    java.lang.String responseSummary = null;
    java.lang.String responseVersionName = null;

    // Mask 0x3 covers both bits: after only setResponse the flags are 0x1, and 0x1 & 0x3 is
    // nonzero, so the text is refreshed; with flags 0 nothing is written.
    if ((dirtyFlags & 0x3L) != 0) {



                // A null response leaves both strings null, and both text views are then passed
                // null.
                if (response != null) {
                    // read response.summary
                    responseSummary = response.getSummary();
                    // read response.versionName
                    responseVersionName = response.getVersionName();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newVersionNumber, responseVersionName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdateMsgC, responseSummary);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): response
      flag 1 (0x2L): null
    flag mapping end*/
}
