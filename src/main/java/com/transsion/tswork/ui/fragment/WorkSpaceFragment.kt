/*
 * Drives a workspace screen built around one grid RecyclerView. As the list scrolls, the top bar
 * background fades in and a pinned category tab bar appears once scrolling passes a threshold.
 * While the user drags, the selected tab follows the list, and tapping a category scrolls the list
 * to that section. Scroll state is kept in shared fields: mDistanceY is summed from scroll deltas,
 * mTopHeight is set once the list is first measured, and the threshold comes from the view model's
 * categoryIndex. A category index that arrives before mTopHeight is known waits in
 * mCategoryDistanceTemp, and tab-click scrolls set move flags that are finished off when scrolling
 * goes idle.
 */
package com.transsion.tswork.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsbase.common.HAS_SPECIAL_EVENT
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.ui.fragment.BaseBindingFragment
import com.transsion.tslog.LogUtils
import com.transsion.tslog.util.AndroidUtil
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.upload.UploadInterface
import com.transsion.tswork.R
import com.transsion.tswork.business.viewmodel.TSWorkspaceViewModel
import com.transsion.tswork.databinding.TsFragmentWorkspaceBinding
import com.transsion.tswork.entity.localentity.TSCategoryClickEntity
import com.transsion.tswork.entity.localentity.TSWorkHeight
import com.transsion.tswork.ui.adapter.WorkAppAdapter

import java.io.File

class WorkSpaceFragment :
    BaseBindingFragment<TsFragmentWorkspaceBinding, TSWorkspaceViewModel>() {
    /**
     * Built the first time morePopHandle runs and reused on later calls.
     */
    internal var mMorePop: PopupWindow? = null
    /**
     * Adapter position of the current category; set both by tab clicks and by scroll sync.
     */
    private var mTabIndex = 0
    private var empNo: String? = null
    /**
     * Scroll distance over which the top bar alpha climbs from 0 to 255; set to the banner height.
     */
    internal var mTopBarDistance = 0.0
    /**
     * Scroll offset at which the pinned category bar shows; while it is 0 the bar is never shown.
     */
    private var mCategoryDistance = 0.0
    internal var mCategoryDistanceTemp = 0//mTopHeight 尚未计算时暂存的分类位置
    private var mTopHeight = 0 // topBar 与分类筛选栏的总高度
    internal var mTopBarHeight = 0
    internal var mCategoryHeight = 0
    internal var mItemHeight = 0
    private var mItemTitleHeight = 0
    /**
     * Sum of every dy seen by onScrolled since the last reset in handlerScroll(true); it is not
     * read back from the RecyclerView.
     */
    private var mDistanceY = 0
    /**
     * Set when a tab click scrolls to an off-screen item, and consumed once scrolling goes idle.
     */
    private var mMoveUp = false
    private var mMoveDown = false
    /**
     * Last measured list height; 0 until the posted runnable in initBlankHeight runs.
     */
    var realHeight = 0
    /**
     * True once the user touches the list, and cleared at idle; it enables tab syncing and blocks
     * tab-click handling.
     */
    private var isRecyclerScroll = false


    private val ssoService: SSOInterface? by lazy(SsoServiceLookup)

    private val uploadService: UploadInterface by lazy(UploadServiceLookup)

    override fun dataBindingLayout(): Int {
        return R.layout.ts_fragment_workspace
    }

    override fun createViewModel(): TSWorkspaceViewModel {
        return ViewModelProvider.NewInstanceFactory().create(TSWorkspaceViewModel::class.java)
    }

    /**
     * The alpha is reset after any drawable swap, so a special-event background also starts
     * transparent.
     */
    override fun initData() {
        binding.viewModel = viewModel
        binding.executePendingBindings()
        if (HAS_SPECIAL_EVENT) {
            binding.tsWorkTopbar.background =
                resources.getDrawable(R.drawable.ts_work_special_topbar_bg, null)
        }
        binding.tsWorkTopbar.background.alpha = 0
        // Passes the xlog folder under the external data path to the upload service.
        uploadService.uploadFile(AndroidUtil.getExternalDataPath() + File.separator + "xlog")
        binding.tsWorkSysRv.addOnScrollListener(scrollListener)

    }

    /**
     * Builds the popup only once, then shows it right under the anchor with no offset on every
     * call.
     */
    private fun morePopHandle(anchor: View) {
        if (mMorePop == null) {
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout.ts_work_more_pop, null)
            mMorePop = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentView.findViewById<View>(R.id.ts_more_pop_exit).setOnClickListener {
                mMorePop!!.dismiss()
                showExitDialog()
            }
            // Shows the versionName of this app's own package, or an empty string when versionName
            // is null.
            contentView.findViewById<TextView>(R.id.ts_more_pop_ver_tv).text =getString(R.string.ts_work_more_version, activity?.let { context -> context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: "" })
            contentView.findViewById<View>(R.id.ts_more_pop_ver).setOnClickListener {
                mMorePop!!.dismiss()
            }
            // Outside touches and focus let the popup be dismissed without tapping one of its
            // rows.
            mMorePop!!.isOutsideTouchable = true
            mMorePop!!.isFocusable = true
        }
        mMorePop?.showAsDropDown(anchor, 0, 0)
    }

    /**
     * On confirm, logs out through the SSO service found by route, relaunches the app's launch
     * intent with CLEAR_TOP, then exits the app; any exception is only printed.
     */
    private fun showExitDialog() {
        val dialog = AlertDialog.Builder(activity!!).create()
        dialog.setMessage(getString(R.string.ts_work_exit_tip))
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(R.string.ts_work_exit_ok)
        ) { dialogInterface, which ->
            dialogInterface?.dismiss()
            (ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface).ssoLogout()
            try {
                val pm: PackageManager? = activity?.packageManager
                val pkgName = activity?.packageName ?: ""
                // If no launch intent is found, no activity starts, but exitApp still runs.
                val intent = pm?.getLaunchIntentForPackage(pkgName)
                    ?.apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
                intent?.let { startActivity(it) }
                BaseApp.getInstance().exitApp()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.ts_work_exit_cancel),
            DismissOnClick
        )
        dialog.show()
    }


    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Example: deltas of 40, 60 and -20 leave mDistanceY at 80.
            mDistanceY += dy
            //滚动顶部banner渐变
            if (mDistanceY <= mTopBarDistance - 1) {
                // Int divided by Double gives fractional math; with a 300 px banner, a distance of
                // 150 gives alpha 127, and a negative distance clamps to 0.
                val alpha = (mDistanceY / mTopBarDistance * 255).toInt()
                binding.tsWorkTopbar.background.alpha = alpha.coerceAtLeast(0)
            } else {
                // This covers distances of 299.x and up; when mTopBarDistance is 0 the bar is
                // fully opaque at once.
                binding.tsWorkTopbar.background.alpha = 255
            }
            //分类快捷栏
            if (mDistanceY >= mCategoryDistance - 0 && mDistanceY >= mCategoryDistance + 0 && mDistanceY + 0 >= mCategoryDistance && mDistanceY - 0 >= mCategoryDistance) {
                // At distance 0, or before the threshold is known, the bar stays as it was even
                // though the check above passes.
                if (mDistanceY != 0 && mCategoryDistance != 0.0) {
                    if (binding.tsWorkCategoryRl.visibility == View.GONE) {
                        binding.tsWorkCategoryRl.visibility = View.VISIBLE
                    }
                }
            } else {
                if (binding.tsWorkCategoryRl.visibility == View.VISIBLE) {
                    binding.tsWorkCategoryRl.visibility = View.GONE
                }
            }

            if (isRecyclerScroll) {
                // Adds mTopHeight so the row just under the pinned bars decides the tab; -1 means
                // no match.
                val index = viewModel.getTagIndex(mDistanceY + mTopHeight)
                if (index != -1 && mTabIndex != index) {
                    mTabIndex = index
                    binding.tsWorkCategory.getTabAt(mTabIndex)?.select()
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The correction scrolls made below also end in idle, but the flags are cleared first,
            // so this does not loop.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isRecyclerScroll = false
                if (mMoveDown) {
                    mMoveDown = false
                    // Scrolling up to a position leaves it at the top edge, under the bars;
                    // scrolling back by mTopHeight shows it below them.
                    binding.tsWorkSysRv.smoothScrollBy(0, -mTopHeight)
                } else if (mMoveUp) {
                    mMoveUp = false
                    val manager: GridLayoutManager = binding.tsWorkSysRv.layoutManager as GridLayoutManager
                    // Example: mTabIndex 12 with first visible 9 gives child 3, whose top is then
                    // aligned just under the bars.
                    val end: Int = mTabIndex - manager.findFirstVisibleItemPosition()
                    //子项可见时滚动到分割栏位置
                    if (end >= 0 && end < binding.tsWorkSysRv.childCount) {
                        val top = binding.tsWorkSysRv.getChildAt(end).top
                        binding.tsWorkSysRv.smoothScrollBy(0, top - mTopHeight)
                    }
                }
            }
        }
    }

    /**
     * Reads all the pixel sizes before initBlankHeight; its posted runnable later uses
     * mTopBarHeight and mCategoryHeight.
     */
    override fun initViewObservable() {
        val bannerHeight = resources.getDimensionPixelSize(R.dimen.work_header_banner_height)
        mTopBarDistance = bannerHeight.toDouble()
        // Example: banner 300, list 200 and margin 20 give 520.
        val appListHeight = (bannerHeight + resources.getDimensionPixelSize(R.dimen.work_header_list_height) +
                resources.getDimensionPixelSize(R.dimen.work_header_list_margin_top))
        val dividerHeight =
            resources.getDimensionPixelSize(R.dimen.work_item_divider_height)
        mItemTitleHeight = resources.getDimensionPixelSize(R.dimen.work_item_category_title_height)
        mTopBarHeight = resources.getDimensionPixelSize(R.dimen.work_topbar_height) + viewModel.getHeaderPaddingTop()
        mCategoryHeight =
            resources.getDimensionPixelSize(R.dimen.work_category_height)
        mItemHeight = resources.getDimensionPixelSize(R.dimen.work_item_height)
        // Null when the SSO service or its info is missing; getAppList still gets that null.
        empNo = ssoService?.getSSOInfo()?.value?.empNo
        initBlankHeight()
        viewModel.getAppList(
            empNo,
            TSWorkHeight(
                appListHeight,
                mItemTitleHeight,
                mItemHeight,
                dividerHeight,
                mCategoryHeight
            )
        )
        // Each observer ignores null emissions and is tied to this fragment's lifecycle.
        viewModel.morePop.observe(this, {
            it?.let {
                morePopHandle(it)
            }
        })
        viewModel.categoryClick.observe(this, {
            it?.let {
                categoryClickHandle(it)
            }
        })
        viewModel.categoryIndex.observe(this, {
            it?.let {
                categoryIndexHandle(it)
            }
        })

        viewModel.enableScroll.observe(this, {
            it?.let {
                handlerScroll(it)
            }
        })
    }

    /**
     * it is the category's position in pixels. Example: 900 with mTopHeight 200 and
     * mCategoryHeight 60 gives a threshold of 760. Each call replaces the touch listener.
     */
    private fun categoryIndexHandle(it: Int) {
        LogUtils.d("binding.tsWorkSysRv", "categoryIndexHandle  $it")
        if (mTopHeight == 0) {
            mCategoryDistanceTemp = it
        } else {
            mCategoryDistance = (it - mTopHeight + mCategoryHeight).toDouble()
        }

        binding.tsWorkSysRv?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    isRecyclerScroll = true
                }
                // Returning false keeps the RecyclerView's own touch and scroll handling.
                return false
            }
        });
    }

    /**
     * Enabling resets the screen to its top state: the bar is hidden, the top bar is transparent,
     * and the summed distance is back to 0. Disabling only clears isEnabled.
     */
    private fun handlerScroll(enableScroll: Boolean) {
        if (enableScroll) {
            binding.tsWorkSysRv.isEnabled = true
            binding.tsWorkSysRv.scrollBy(0, 0)
            binding.tsWorkCategoryRl.visibility = View.GONE
            binding.tsWorkTopbar.background.alpha = 0
            mDistanceY = 0
        } else {
            binding.tsWorkSysRv.isEnabled = false
        }

    }


    /**
     * The posted runnable runs after the first layout; it records the height, sets mTopHeight,
     * converts any waiting category index, and asks the view model for a list sized realHeight
     * minus mTopHeight (1800 - 200 = 1600).
     */
    private fun initBlankHeight() {
        binding.tsWorkSysRv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (realHeight != 0) {//高度变大时，更新下方空白项
                    // Only growth is handled, and only after the first measurement; shrinking
                    // leaves the blank height unchanged.
                    if (realHeight < binding.tsWorkSysRv.measuredHeight && binding.tsWorkSysRv != null) {
                        if (binding.tsWorkSysRv.adapter != null) {
                            realHeight = binding.tsWorkSysRv.measuredHeight
                            LogUtils.d("binding.tsWorkSysRv", "1 $realHeight ${binding.tsWorkSysRv.measuredHeight}")
                            (binding.tsWorkSysRv.adapter as WorkAppAdapter).allBlankHeight =
                                realHeight - mTopHeight
                            (binding.tsWorkSysRv.adapter as WorkAppAdapter)?.let {
                                // Redraws the last item so the new allBlankHeight takes effect.
                                it.notifyItemChanged(it.data.size - 1)
                            }
                        }
                    }
                }
            }
        })
        binding.tsWorkSysRv.post(object : Runnable {
            override fun run() {//第一次获取高度
                realHeight = binding.tsWorkSysRv.measuredHeight
                LogUtils.d("binding.tsWorkSysRv", "$realHeight ${binding.tsWorkSysRv.measuredHeight}")
                mTopHeight = mTopBarHeight + mCategoryHeight
                val recycleViewHeight = realHeight - mTopHeight
                // A waiting value of 0 counts as none, and a threshold already set by
                // categoryIndexHandle is kept.
                if (mCategoryDistance == 0.0 && mCategoryDistanceTemp != 0) {
                    mCategoryDistance = (mCategoryDistanceTemp - mTopHeight + mCategoryHeight).toDouble()
                }
                viewModel.showList(recycleViewHeight, mItemHeight)
            }
        }
        )
    }

    /**
     * Ignored while the user is scrolling. A target at or above the first visible row is scrolled
     * to and then pulled down by mMoveDown; a visible target is scrolled by its top minus
     * mTopHeight; a target below the last visible row is scrolled to and then aligned by mMoveUp.
     */
    private fun categoryClickHandle(item: TSCategoryClickEntity) {
        if(isRecyclerScroll) return
        mTabIndex = item.index
        isRecyclerScroll = false
        binding.tsWorkSysRv?.stopScroll()//取消惯性滑动
        if (binding.tsWorkCategoryRl.visibility == View.GONE) {
            binding.tsWorkCategoryRl.visibility = View.VISIBLE
            isRecyclerScroll = false
            // Selects the tab by item.type, while mTabIndex takes item.index.
            binding.tsWorkCategory?.getTabAt(item.type)?.select()
        }
        val manager: GridLayoutManager = binding.tsWorkSysRv.layoutManager as GridLayoutManager
        val first: Int = manager.findFirstVisibleItemPosition()
        val last: Int = manager.findLastVisibleItemPosition()
        if (item.index <= first) {
            binding.tsWorkSysRv.smoothScrollToPosition(item.index)
            mMoveDown = true
        }
        else if (item.index <= last) {
            for (childView in binding.tsWorkSysRv.children) {
                // Matches a child whose view tag equals the target adapter index.
                if (childView.tag != null && childView.tag == item.index) {
                    val scrollDistance = childView.top - mTopHeight
                    binding.tsWorkSysRv.smoothScrollBy(0, scrollDistance)
                }
            }
        } else {
            binding.tsWorkSysRv.smoothScrollToPosition(item.index)
            mMoveUp = true
        }
    }
}
