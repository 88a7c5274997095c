/*
 * Builds the workspace screen's data from a repository's categorized app list and exposes it as
 * one `WorkAppAdapter`, plus category tabs and scroll offsets. `getAppList` observes the
 * repository without a lifecycle. Each emission builds a flat list of items: a header of common
 * apps, system apps, then one section per category. It also records each category's adapter
 * position and pixel distance. `showList` supplies measured heights, and whichever of data arrival
 * and `showList` comes second calls `postAdapterData`. Tab and item clicks post a
 * `TSCategoryClickEntity` holding the clicked position and the category's adapter index.
 */
package com.transsion.tswork.business.viewmodel

import android.content.Context
import android.os.Handler
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.android.material.tabs.TabLayout
import com.transsion.tsbase.business.viewmodel.BaseViewModel
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.utils.ToastUtil
import com.transsion.tslog.LogUtils
import com.transsion.tswork.R
import com.transsion.tswork.data.repository.TSWorkSpaceRepository
import com.transsion.tswork.entity.localentity.TSAppBlank
import com.transsion.tswork.entity.localentity.TSAppCategory
import com.transsion.tswork.entity.localentity.TSAppCategoryHeader
import com.transsion.tswork.entity.localentity.TSAppCategoryItem
import com.transsion.tswork.entity.localentity.TSAppHeader
import com.transsion.tswork.entity.localentity.TSAppItemInterface
import com.transsion.tswork.entity.localentity.TSApps
import com.transsion.tswork.entity.localentity.TSCategoryClickEntity
import com.transsion.tswork.entity.localentity.TSSecondDivider
import com.transsion.tswork.entity.localentity.TSWorkHeight
import com.transsion.tswork.entity.remoteentity.TSAppListItem
import com.transsion.tswork.entity.remoteentity.TSAppsCategory
import com.transsion.tswork.ui.adapter.CategoryItemClick
import com.transsion.tswork.ui.adapter.WorkAppAdapter

class TSWorkspaceViewModel : BaseViewModel<TSWorkSpaceRepository>(TSWorkSpaceRepository()), ITSWorkspaceViewModel {

    /**
     * One adapter instance is created here; its data list is changed in place and the same object
     * is reposted, so observers always receive this adapter.
     */
    private val _sysAdapter = MutableLiveData(WorkAppAdapter(arrayListOf()))
    val sysAdapter : LiveData<WorkAppAdapter> = _sysAdapter

    private val _category = MutableLiveData<List<TSAppCategoryItem>>(arrayListOf())
    val category : LiveData<List<TSAppCategoryItem>> = _category

    private val _morePop = MutableLiveData<View>(null)
    var morePop : LiveData<View> = _morePop

    private val _categoryClick = MutableLiveData<TSCategoryClickEntity>()
    var categoryClick : LiveData<TSCategoryClickEntity> = _categoryClick

    private val _categoryIndex = MutableLiveData<Int>()
    var categoryIndex : LiveData<Int> = _categoryIndex

    private val _enableScroll = MutableLiveData<Boolean>()
    var enableScroll : LiveData<Boolean> = _enableScroll

    /**
     * Maps a category's running index, counting only categories with non-native apps, to the
     * adapter position where its section starts.
     */
    private val categoryIndexMap = hashMapOf<Int,Int>()

    private var categoryList = arrayListOf<TSAppCategoryItem>()

    /**
     * Cumulative pixel offset of each category section, where entry i belongs to category i;
     * `getTagIndex` reads it.
     */
    private val distanceList = arrayListOf<Int>()

    private var dataInit : Boolean = false
    private var mBlankHeight : Int = 0
    private var mItemHeight : Int = 0
    private var categoryTop : Int = 0
    /**
     * App count of the last non-empty category, used to size the trailing blank area.
     */
    private var mLastCategoryItemsCount : Int = 0


    private var mStatusBarHeight : Int = 0

    /**
     * Detaches the forever observer currently attached to the repository data.
     */
    private var removeAppItemsObserver : (() -> Unit)? = null


    init {
        val identifier: Int = BaseApp.instance.resources.getIdentifier("status_bar_height", "dimen", "android")
        mStatusBarHeight =  BaseApp.instance.resources.getDimensionPixelSize(identifier)
    }

    fun getStatusHeight() : Int{
        return mStatusBarHeight
    }
    fun getHeaderPaddingTop() : Int{
        return mStatusBarHeight
    }

    /**
     * Returns the last index whose offset is at most distance + 2, or -1 if none. For example,
     * offsets [300, 700, 1100] and distance 698 give 1.
     */
    fun getTagIndex(distance: Int) : Int{
        var index = -1
        distanceList.forEachIndexed { i, it ->
            if (it <= distance + 2){
                index = i
            }
        }
        return index
    }

    fun showMore(view: View){
        _morePop.postValue(view)
    }


    /**
     * Each tab's tag must be a `TSAppCategoryItem`, or the cast throws.
     */
    fun getFirstCategorySelectedClick() = object : TabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                _categoryClick.postValue(
                    TSCategoryClickEntity(
                        it.position,
                        (it.tag as TSAppCategoryItem).index
                    )
                )
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Item views clicked in the category header must carry a `TSAppCategoryItem` tag.
     */
    private fun getCategoryClick() = object  : CategoryItemClick{
        override fun clickItem(itemView: View, position: Int) {
            _categoryClick.postValue(TSCategoryClickEntity(position, (itemView.tag as TSAppCategoryItem).index))
        }

    }

    override fun getAppList(empNo: String?, workHeight: TSWorkHeight) {
        // A null employee number returns early and leaves any earlier observer attached.
        if (empNo == null){
            LogUtils.e("TAG", "input empno error")
            return
        }
        // Only one forever observer is kept: the previous one is removed before a new one is
        // added, and the last one is removed in onCleared.
        removeAppItemsObserver?.invoke()
        val data = repository.getAppItems(empNo)
        val observer = object : Observer<List<TSAppsCategory>> {
            override fun onChanged(items: List<TSAppsCategory>) {
                // The map is rebuilt from scratch on every emission.
                categoryIndexMap.clear()

                if (items.isNotEmpty()) {
                    //系统预装的app
                    val sysList = filterAppItems(items, 2, true)

                    val list = arrayListOf<TSAppItemInterface>()
                    //常用app
                    val mainList = filterAppItems(items, 1)

                    list.add(TSAppHeader(mainList))

                    if (sysList.isNotEmpty()) {
                        list.add(TSAppCategory(BaseApp.instance.getString(R.string.ts_work_category_app)))
                        list.addAll(sysList)
                    }

                    categoryList.clear()

                    //分类
                    val cateApps = filterCategoryAppItems(items)

                    val categoryTabList = arrayListOf<TSAppCategoryItem>()

                    categoryList = arrayListOf()
                    // Adapter position just after the header and system-app rows, where the
                    // category part begins.
                    val headerPos = list.size

                    //除常用和系统应用以外的所有应用
                    val appList = arrayListOf<TSAppItemInterface>()

                    distanceList.clear()

                    // Offset of the category part. For example, 6 system apps need 2 rows, so the
                    // value is title + divider + top distance + 2 × item height.
                    categoryTop = workHeight.mItemTitleHeight + workHeight.mDividerHeight + workHeight.mTopDistance + getLineCount(sysList.size) * workHeight.mItemHeight
                    distanceList.add(categoryTop + workHeight.mCategoryHeight)

                    // counts only categories that have apps
                    var index = 0
                    var lastItemCount = 0
                    cateApps.forEach { category ->
                        val categoryApps = category.appList
                        // Keeps only apps that have a version and are not native; a null version
                        // drops the app.
                        val apps = categoryApps?.filter {
                            val version = it.version
                            if (version != null) {
                                return@filter !version.isNativeApp()
                            } else {
                                return@filter false
                            }
                        }
                        if (!apps.isNullOrEmpty()) {

                            // The +2 skips the `TSSecondDivider` and `TSAppCategoryHeader` that
                            // are inserted before `appList`.
                            val curIndex = headerPos + appList.size + 2

                            categoryIndexMap[index] = curIndex

                            if (index != 0) {
                                // Adds the previous category's rows and a title height; index 1
                                // skips the title because category 0 has none. For example,
                                // previous offset 500, 5 apps (2 rows) at 100 px and title 40 give
                                // 740.
                                distanceList.add(distanceList[index - 1] + workHeight.mItemHeight * getLineCount(lastItemCount) + if (index == 1) 0 else workHeight.mItemTitleHeight)
                                appList.add(TSAppCategory(category.getName()))
                            }
                            lastItemCount = apps.size
                            index++

                            if (apps.isNotEmpty()) {
                                appList.addAll(apps.map {
                                    TSApps(it)
                                })

                                // Overwritten for each category, so it ends with the last one's
                                // size.
                                mLastCategoryItemsCount = apps.size

                                categoryTabList.add(TSAppCategoryItem(category.getName(), curIndex))
                                categoryList.add(TSAppCategoryItem(category.getName(), curIndex))
                            }
                        }
                    }

                    // The divider, tab header and trailing blank are added only when some category
                    // has apps; otherwise `category` is not reposted.
                    if (categoryTabList.isNotEmpty()) {
                        list.add(TSSecondDivider())

                        // The first tab starts selected.
                        categoryTabList.get(0).selected = true

                        list.add(TSAppCategoryHeader(categoryTabList, getCategoryClick()))
                        list.addAll(appList)
                        list.add(TSAppBlank())

                        _category.postValue(categoryList)
                    }

                    // The data is replaced in place and then `notifyDataSetChanged` runs, so the
                    // adapter redraws with the new list.
                    _sysAdapter.value?.data?.let {
                        it.clear()
                        it.addAll(list)
                    }
                    _sysAdapter.value?.notifyDataSetChanged()

                    dataInit = true

                    // A nonzero blank height means `showList` already ran, so the data can be
                    // pushed now.
                    if (mBlankHeight != 0){
                        LogUtils.d("binding.tsWorkSysRv", "dataInit")
                        postAdapterData()
                    }
                }
            }
        }
        // Because `observeForever` is not tied to a lifecycle, removal is kept in
        // `removeAppItemsObserver` and run in `onCleared` or the next `getAppList`.
        data.observeForever(observer)
        removeAppItemsObserver = { data.removeObserver(observer) }

    }

    override fun onCleared() {
        removeAppItemsObserver?.invoke()
        removeAppItemsObserver = null
        super.onCleared()
    }

    override fun showList(blankHeight: Int, mItemHeight: Int) {
        mBlankHeight = blankHeight
        this.mItemHeight = mItemHeight
        sysAdapter.value?.data?.apply {
            // Pushes only after data has loaded; otherwise the data callback does it once it
            // arrives.
            if (this!!.isNotEmpty()  && dataInit){
                postAdapterData()
            }
        }
    }




    /**
     * Ceiling of the count over 4 per row: 0 gives 0, 4 gives 1, 5 gives 2.
     */
    private fun getLineCount(curLineCount : Int) = curLineCount / 4 + if (curLineCount % 4 == 0)0 else 1

    private fun postAdapterData() {
        LogUtils.d("binding.tsWorkSysRv", "postAdapterData")
        // Scrolling is disabled while the new heights and category offset are applied, and turned
        // back on after 500 ms.
        _enableScroll.postValue(false)
        _sysAdapter.postValue(sysAdapter.value?.apply {
            allBlankHeight = mBlankHeight
            // Blank height for the last category, so its section can reach the top when selected.
            itemBlankHeight = getLineCount(mLastCategoryItemsCount) * mItemHeight
        })

        // The posted value is the pixel offset of the category part, not an index.
        _categoryIndex.postValue(categoryTop)

        // `Handler()` runs on the calling thread's looper, so `postAdapterData` must run on a
        // thread that has one.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                LogUtils.d("binding.tsWorkSysRv", "postValue")
                _enableScroll.postValue(true)
            }

        }, 500)
    }


    /**
     * Flattens the apps of all groups whose pgSort equals type. It keeps positions below 8 first
     * and then drops native or version-less apps, so fewer than 8 may remain. Returns an empty
     * list when items is null.
     */
    private fun filterAppItems(items: List<TSAppsCategory>?, type :Int, canMove : Boolean = false): MutableList<out TSAppItemInterface> {
        items?.filter {it.pgSort == type}?.let {
            val apps = it.fold(mutableListOf<TSAppListItem>()) { oldIt, sysList ->
                sysList.appList?.let {
                    oldIt.addAll(it)
                }
                oldIt
            }
            return apps.filterIndexed { index, item ->
                index < 8 && item.version?.isNativeApp() == false
            }.map {
                // "1" marks the app whose English name is "TES", and every other app gets "2".
                val available = if ("TES" == it.nameEn) "1" else "2"
                val item = TSApps(it)
                item.canMove = canMove
                item.available = available
                item
            }.toMutableList()
        }

        return mutableListOf()
    }

    private fun filterCategoryAppItems(items: List<TSAppsCategory>?): List<TSAppsCategory>{
        // Groups with pgSort above 2 are ordinary categories; a null input gives an empty list.
        return items?.filter { it.pgSort > 2} ?: listOf()
    }

    /**
     * Shows a coming-soon toast; the context parameter is not read.
     */
    fun showSearchTip(context: Context){
        ToastUtil.showToast(R.string.ts_work_coming_soon)
    }

    companion object{
        const val MAIN_CATEGORY = 1
        const val NORMAL_CATEGORY = 2
        const val SYS_CATEGORY = 3
    }
}
