/*
 * Feeds the category strip: the root RecyclerView receives the item's list of TSAppCategoryItem
 * and its CategoryItemClick through WorkBindingAdapter.bindCategoryAdapter. setItem or setVariable
 * store the header and set flag 0x1, invalidateAll sets 0x2, and each pass with either bit hands
 * both values to that adapter method in one call. Nothing in the header is observed, so a changed
 * list or click appears only after setItem is called again or the binding is invalidated.
 */
package com.transsion.tswork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.tswork.BR;

/**
 * The category strip inside the list: the root RecyclerView has setCategoryAdapter=@{item.items}
 * and setCategoryClick=@{item.click}.
 */
public class TsWorkTabCategoryBindingImpl extends TsWorkTabCategoryBinding {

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
    private final androidx.recyclerview.widget.RecyclerView mboundView0;

    public TsWorkTabCategoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Length-1 array, since the root RecyclerView is the only bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TsWorkTabCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.recyclerview.widget.RecyclerView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass calls bindCategoryAdapter even before any header is set.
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
        // Only BR.item is accepted; any other id returns false, and a value that is not a
        // TSAppCategoryHeader fails the cast.
        if (BR.item == variableId) {
            setItem((com.transsion.tswork.entity.localentity.TSAppCategoryHeader) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.transsion.tswork.entity.localentity.TSAppCategoryHeader Item) {
        this.mItem = Item;
        synchronized(this) {
            // Only ORed in, so several setItem calls before a pass lead to one bindCategoryAdapter
            // call with the latest header.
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
            // Taken and cleared under the same lock that setItem and invalidateAll use, so a bit
            // set during this pass triggers another pass.
            mDirtyFlags = 0;
        }
        java.util.List<com.transsion.tswork.entity.localentity.TSAppCategoryItem> itemItems = null;
        com.transsion.tswork.ui.adapter.CategoryItemClick itemClick = null;
        com.transsion.tswork.entity.localentity.TSAppCategoryHeader item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item both itemItems and itemClick stay null and are passed that way
                // to bindCategoryAdapter.
                if (item != null) {
                    // read item.items
                    itemItems = item.getItems();
                    // read item.click
                    itemClick = item.getClick();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on every pass with bit 0x1 or 0x2, even when the list is the same object as
            // before.
            com.transsion.tswork.utils.WorkBindingAdapter.bindCategoryAdapter(this.mboundView0, itemItems, itemClick);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
