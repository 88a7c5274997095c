package com.transsion.tswork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.tswork.BR;
import com.transsion.tswork.R;

/**
 * The tile: icon (setRemoteUrl=@{item.iconUrl}), name (@{item.name}) in the colour of
 * @{item.textColor}, and the root's onClick=@{(v) -> item.click(v, context)}.
 */
public class TsWorkItemBindingImpl extends TsWorkItemBinding implements com.transsion.tswork.generated.callback.OnClickListener.Listener {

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
    private final android.widget.LinearLayout mboundView0;

    public TsWorkItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TsWorkItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tsWorkItemIcon.setTag(null);
        this.tsWorkItemName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.transsion.tswork.generated.callback.OnClickListener(this, 1);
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
        if (BR.item == variableId) {
            setItem((com.transsion.tswork.entity.localentity.TSApps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.transsion.tswork.entity.localentity.TSApps Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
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
        java.lang.String itemIconUrl = null;
        java.lang.String itemName = null;
        int itemTextColor = 0;
        int contextGetColorItemTextColor = 0;
        com.transsion.tswork.entity.localentity.TSApps item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.iconUrl
                    itemIconUrl = item.getIconUrl();
                    // read item.name
                    itemName = item.getName();
                    // read item.textColor
                    itemTextColor = item.getTextColor();
                    // read ContextCompat.getColor(context, item.textColor)
                    contextGetColorItemTextColor = androidx.core.content.ContextCompat.getColor(getRoot().getContext(), itemTextColor);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.transsion.tsbase.utils.binding.BaseImageBindingAdapter.bindImageUrl(this.tsWorkItemIcon, itemIconUrl, R.drawable.ts_work_item_icon_default);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tsWorkItemName, itemName);
            this.tsWorkItemName.setTextColor(contextGetColorItemTextColor);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback1;
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.transsion.tswork.entity.localentity.TSApps item = mItem;
        // A click made while no item is set does nothing.
        if ((item) != (null)) {

            item.click(callbackArg_0, getRoot().getContext());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
