/*
 * Keeps the workspace layout in step with a TSWorkspaceViewModel through a bit set of dirty flags.
 * Setters, LiveData observers and invalidateAll mark bits, the base class schedules a rebind, and
 * executeBindings reads the model and pushes only the values whose bits are set. Two LiveData
 * slots, 0 for sysAdapter and 1 for category, are observed through updateLiveDataRegistration, and
 * their changes come back through onFieldChange. Two click listeners, created once in the
 * constructor, route taps to _internalCallbackOnClick, which calls the model by source id. Every
 * read and write of mDirtyFlags happens under the object's lock.
 */
package com.transsion.tswork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.tswork.BR;
import com.transsion.tswork.R;

public class TsFragmentWorkspaceBindingImpl extends TsFragmentWorkspaceBinding implements com.transsion.tswork.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the category container's id to slot 6 of the bindings array because it is found by
        // id rather than by a binding tag; for that reason its tag is not cleared in the
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ts_work_category_rl, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    public TsFragmentWorkspaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: indices 0 to 5 are filled from tagged views and index 6 from the id map
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TsFragmentWorkspaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of LiveData slots that onFieldChange handles.
        super(bindingComponent, root, 2
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags on the bound views are cleared once they have been mapped; tsWorkCategoryRl is left
        // alone since it carried no binding tag.
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.tsWorkCategory.setTag(null);
        this.tsWorkMore.setTag(null);
        this.tsWorkSysRv.setTag(null);
        this.tsWorkTopbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.transsion.tswork.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.transsion.tswork.generated.callback.OnClickListener(this, 2);
        // Runs after both listeners exist, so the first pass, which sees flag 0x8, can attach
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8 instead of OR-ing it, which also replaces the all-ones initial
                // value; every group mask in executeBindings includes 0x8, so the next pass
                // refreshes everything and reattaches the click listeners.
                mDirtyFlags = 8;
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
        // Any other id returns false, so callers can tell this layout has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.transsion.tswork.business.viewmodel.TSWorkspaceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.transsion.tswork.business.viewmodel.TSWorkspaceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x4 is in masks 0xd, 0xe and 0xc, so a new model refreshes the adapter, the
            // tabs and the padding, but not the listeners, which need 0x8.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the first argument of updateLiveDataRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSysAdapter((androidx.lifecycle.LiveData<com.transsion.tswork.ui.adapter.WorkAppAdapter>) object, fieldId);
            case 1 :
                return onChangeViewModelCategory((androidx.lifecycle.LiveData<java.util.List<com.transsion.tswork.entity.localentity.TSAppCategoryItem>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSysAdapter(androidx.lifecycle.LiveData<com.transsion.tswork.ui.adapter.WorkAppAdapter> ViewModelSysAdapter, int fieldId) {
        // Only a change reported with BR._all counts; any other id returns false and marks
        // nothing.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            // 0x1 is only in mask 0xd, so a new adapter value rebinds just the RecyclerView.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeViewModelCategory(androidx.lifecycle.LiveData<java.util.List<com.transsion.tswork.entity.localentity.TSAppCategoryItem>> ViewModelCategory, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            // 0x2 is only in mask 0xe, so a new category list rebinds just the tab layout.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change arriving during this pass sets bits
        // for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<com.transsion.tswork.ui.adapter.WorkAppAdapter> viewModelSysAdapter = null;
        // Reads the field once so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        com.transsion.tswork.business.viewmodel.TSWorkspaceViewModel viewModel = mViewModel;
        // Stays 0 when there is no model, so the top bar's top padding is then set to 0.
        int androidxDatabindingViewDataBindingSafeUnboxViewModelHeaderPaddingTop = 0;
        androidx.lifecycle.LiveData<java.util.List<com.transsion.tswork.entity.localentity.TSAppCategoryItem>> viewModelCategory = null;
        com.transsion.tswork.ui.adapter.WorkAppAdapter viewModelSysAdapterValue = null;
        com.google.android.material.tabs.TabLayout.OnTabSelectedListener viewModelFirstCategorySelectedClick = null;
        java.util.List<com.transsion.tswork.entity.localentity.TSAppCategoryItem> viewModelCategoryValue = null;

        // 0xf is the union of all four flags; with none set, nothing is read from the model.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = 0x1 | 0x4 | 0x8: sysAdapter is re-read when its LiveData changed, the model
            // changed, or everything was invalidated.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sysAdapter
                        viewModelSysAdapter = viewModel.getSysAdapter();
                    }
                    // Called even with null, so the previous model's LiveData stops being observed
                    // when the model is cleared or replaced.
                    updateLiveDataRegistration(0, viewModelSysAdapter);


                    if (viewModelSysAdapter != null) {
                        // read viewModel.sysAdapter.getValue()
                        viewModelSysAdapterValue = viewModelSysAdapter.getValue();
                    }
            }
            // 0xe = 0x2 | 0x4 | 0x8; the click handler and the category list are read together
            // because both feed bindCategoryTabLayout.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstCategorySelectedClick
                        viewModelFirstCategorySelectedClick = viewModel.getFirstCategorySelectedClick();
                        // read viewModel.category
                        viewModelCategory = viewModel.getCategory();
                    }
                    updateLiveDataRegistration(1, viewModelCategory);


                    if (viewModelCategory != null) {
                        // read viewModel.category.getValue()
                        viewModelCategoryValue = viewModelCategory.getValue();
                    }
            }
            // 0xc = 0x4 | 0x8: headerPaddingTop is not observed, so it only changes with a new
            // model or a full invalidate.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.headerPaddingTop
                        androidxDatabindingViewDataBindingSafeUnboxViewModelHeaderPaddingTop = viewModel.getHeaderPaddingTop();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // The listeners are fixed objects that read mViewModel at click time, so they are
            // attached only on a full invalidate and a model swap does not need to reattach them.
            this.mboundView4.setOnClickListener(mCallback2);
            this.tsWorkMore.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Receives a null list and a null listener when there is no model or the LiveData
            // holds no value.
            com.transsion.tswork.utils.WorkBindingAdapter.bindCategoryTabLayout(this.tsWorkCategory, viewModelCategoryValue, viewModelFirstCategorySelectedClick);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: dirty 0x1 from the sysAdapter LiveData matches 0xd only, so this is the
            // only call that runs, using the new adapter value.
            com.transsion.tswork.utils.WorkBindingAdapter.bindAdapter(this.tsWorkSysRv, viewModelSysAdapterValue);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.tsWorkTopbar, androidxDatabindingViewDataBindingSafeUnboxViewModelHeaderPaddingTop);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Created once in the constructor with source ids 1 and 2, which pick the branch in
     * _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback2;
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 comes from mCallback1 on tsWorkMore, and 2 from mCallback2 on mboundView4.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.transsion.tswork.business.viewmodel.TSWorkspaceViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A tap that comes before a model is set is ignored.
                if (viewModelJavaLangObjectNull) {



                    viewModel.showMore(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callbackArg_0 != null
                boolean callbackArg_0JavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // callbackArg_0.getContext()
                android.content.Context callbackArg_0GetContext = null;
                // viewModel
                com.transsion.tswork.business.viewmodel.TSWorkspaceViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                callbackArg_0JavaLangObjectNull = (callbackArg_0) != (null);
                // showSearchTip needs the clicked view's context, so it runs only when both the
                // model and the view are non-null.
                if (viewModelJavaLangObjectNull) {




                    if (callbackArg_0JavaLangObjectNull) {



                        callbackArg_0GetContext = callbackArg_0.getContext();

                        viewModel.showSearchTip(callbackArg_0.getContext());
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.sysAdapter
        flag 1 (0x2L): viewModel.category
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
