/*
 * Shows a TSSecondHeader's lable in the root TextView. setData or setVariable store the header and
 * set dirty bit 0x1, the constructor's invalidateAll sets 0x2, and each requested rebind runs
 * executeBindings, which takes and clears those bits under the lock before writing the text.
 * Nothing on the header is observed, so a change to its lable appears only after setData is called
 * again or the binding is invalidated.
 */
package com.transsion.tswork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.tswork.BR;

/**
 * A section header of the second-level list: the root's text is @{data.lable}.
 */
public class TsWorkSecondItemHeaderBindingImpl extends TsWorkSecondItemHeaderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView0;

    public TsWorkSecondItemHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Only the root TextView is bound, so the array has length 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TsWorkSecondItemHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 so the first pass writes the text even before any header is set.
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
        // Only BR.data is accepted; any other id returns false, and a value that is not a
        // TSSecondHeader fails the cast.
        if (BR.data == variableId) {
            setData((com.transsion.tswork.entity.localentity.TSSecondHeader) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.transsion.tswork.entity.localentity.TSSecondHeader Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataLable = null;
        com.transsion.tswork.entity.localentity.TSSecondHeader data = mData;

        // Example: the constructor leaves 0x2, and 0x2 & 0x3 = 0x2, so the text is written; a
        // later setData leaves 0x1, and 0x1 & 0x3 = 0x1, so it is written again.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null header leaves dataLable null, so the TextView ends up showing no text.
                if (data != null) {
                    // read data.lable
                    dataLable = data.getLable();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText skips the call when the new text equals the current
            // one, so a repeated pass with the same lable does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, dataLable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
