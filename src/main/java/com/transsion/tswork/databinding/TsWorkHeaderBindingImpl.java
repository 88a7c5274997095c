/*
 * Keeps the header layout in step with a TSAppHeader: the banner gets the header's banner adapter
 * and the main RecyclerView gets its main adapter. Both adapters live in MutableLiveData observed
 * in slots 0 and 1. Replacing an adapter inside the header, or replacing the header itself, marks
 * dirty bits that executeBindings uses to rebind only the affected view. mDirtyFlags is set and
 * read under the object's lock, and invalidateAll forces a full pass.
 */
package com.transsion.tswork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.tswork.BR;

public class TsWorkHeaderBindingImpl extends TsWorkHeaderBinding  {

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
    private final android.widget.RelativeLayout mboundView0;

    public TsWorkHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, the banner at 1 and the RecyclerView at 2, all found by tags
        // since there are no include or id maps.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TsWorkHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (com.transsion.tswork.ui.widget.banner.TSBanner) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tsWorkBanner.setTag(null);
        this.tsWorkMainRv.setTag(null);
        setRootTag(root);
        // Leaves flag 0x8 set, so the first pass reads both adapters even before a header is
        // given; with none, both bind as null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks 0xd and 0xe, so the next pass refreshes both views.
                mDirtyFlags = 0x8L;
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
        if (BR.appHeader == variableId) {
            setAppHeader((com.transsion.tswork.entity.localentity.TSAppHeader) variable);
        }
        else {
            // Unknown ids return false, so callers learn this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppHeader(@Nullable com.transsion.tswork.entity.localentity.TSAppHeader AppHeader) {
        this.mAppHeader = AppHeader;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so a new header rebinds both the banner and the list.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.appHeader);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppHeaderGetMainAdapter((androidx.lifecycle.MutableLiveData<com.transsion.tswork.ui.adapter.WorkMainAppAdapter>) object, fieldId);
            case 1 :
                return onChangeAppHeaderGetBannerAdapter((androidx.lifecycle.MutableLiveData<com.transsion.tswork.ui.adapter.BannerImageAdapter>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppHeaderGetMainAdapter(androidx.lifecycle.MutableLiveData<com.transsion.tswork.ui.adapter.WorkMainAppAdapter> AppHeaderGetMainAdapter, int fieldId) {
        // Only a BR._all change marks the flag; other ids return false.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            // 0x1 is only in 0xd: a new main adapter rebinds just tsWorkMainRv.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeAppHeaderGetBannerAdapter(androidx.lifecycle.MutableLiveData<com.transsion.tswork.ui.adapter.BannerImageAdapter> AppHeaderGetBannerAdapter, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            // 0x2 is only in 0xe: a new banner adapter rebinds just tsWorkBanner.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change during this pass sets bits
        // for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once so both branches see the same header even if setAppHeader runs
        // meanwhile.
        com.transsion.tswork.entity.localentity.TSAppHeader appHeader = mAppHeader;
        androidx.lifecycle.MutableLiveData<com.transsion.tswork.ui.adapter.WorkMainAppAdapter> appHeaderGetMainAdapter = null;
        androidx.lifecycle.MutableLiveData<com.transsion.tswork.ui.adapter.BannerImageAdapter> appHeaderGetBannerAdapter = null;
        com.transsion.tswork.ui.adapter.WorkMainAppAdapter appHeaderGetMainAdapterValue = null;
        com.transsion.tswork.ui.adapter.BannerImageAdapter appHeaderGetBannerAdapterValue = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = 0x1 | 0x4 | 0x8: the main adapter is re-read on its own change, a new header,
            // or a full invalidate.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (appHeader != null) {
                        // read appHeader.getMainAdapter()
                        appHeaderGetMainAdapter = appHeader.getMainAdapter();
                    }
                    // Passing null when there is no header drops the observer on the previous
                    // header's LiveData.
                    updateLiveDataRegistration(0, appHeaderGetMainAdapter);


                    if (appHeaderGetMainAdapter != null) {
                        // read appHeader.getMainAdapter().getValue()
                        appHeaderGetMainAdapterValue = appHeaderGetMainAdapter.getValue();
                    }
            }
            // 0xe = 0x2 | 0x4 | 0x8; for example, dirty 0x2 passes here but fails 0xd, so only the
            // banner branch runs.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (appHeader != null) {
                        // read appHeader.getBannerAdapter()
                        appHeaderGetBannerAdapter = appHeader.getBannerAdapter();
                    }
                    updateLiveDataRegistration(1, appHeaderGetBannerAdapter);


                    if (appHeaderGetBannerAdapter != null) {
                        // read appHeader.getBannerAdapter().getValue()
                        appHeaderGetBannerAdapterValue = appHeaderGetBannerAdapter.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // The adapter value is null when there is no header or its LiveData holds nothing.
            com.transsion.tswork.utils.WorkBindingAdapter.bindBannerAdapter(this.tsWorkBanner, appHeaderGetBannerAdapterValue, 0);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives null when there is no header or the main adapter LiveData is empty.
            com.transsion.tswork.utils.WorkBindingAdapter.bindAdapter(this.tsWorkMainRv, appHeaderGetMainAdapterValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appHeader.mainAdapter
        flag 1 (0x2L): appHeader.bannerAdapter
        flag 2 (0x4L): appHeader
        flag 3 (0x8L): null
    flag mapping end*/
}
