/*
 * Binds one category chip. Setting the item marks a dirty bit and asks for a rebind, and
 * executeBindings later reads the item's name and colour resource and writes them to the root
 * TextView. mDirtyFlags is shared between the setter and the binding pass under the object's lock.
 * Bit 0x1 stands for the item and 0x2 is set by invalidateAll, so either bit makes the next pass
 * rewrite the text and the colour.
 */
package com.transsion.tswork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.tswork.BR;

/**
 * A category chip: the root's text is @{item.name} in the colour of @{item.textColor}.
 */
public class TsWorkTabCategoryItemBindingImpl extends TsWorkTabCategoryItemBinding {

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

    public TsWorkTabCategoryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings looks for one bound view, the root TextView, and puts it at index 0; with no
        // includes and no view ids, the root is the only view mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TsWorkTabCategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of OR-ing, so only bit 0x2 is left pending; executeBindings
                // tests the 0x3 mask, so it treats this bit like an item change.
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
            setItem((com.transsion.tswork.entity.localentity.TSAppCategoryItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.transsion.tswork.entity.localentity.TSAppCategoryItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound here, so every field change is reported as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a setItem during this pass
            // sets a new bit and schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        int itemTextColor = 0;
        // item.textColor is a colour resource id, and ContextCompat.getColor resolves it against
        // the root view's context.
        int contextGetColorItemTextColor = 0;
        com.transsion.tswork.entity.localentity.TSAppCategoryItem item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item the locals keep their defaults, so the text is set to null and
                // the colour to 0, which is fully transparent.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.textColor
                    itemTextColor = item.getTextColor();
                    // read ContextCompat.getColor(context, item.textColor)
                    contextGetColorItemTextColor = androidx.core.content.ContextCompat.getColor(getRoot().getContext(), itemTextColor);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, itemName);
            this.mboundView0.setTextColor(contextGetColorItemTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
