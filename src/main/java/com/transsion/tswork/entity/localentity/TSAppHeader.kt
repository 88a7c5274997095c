/*
 * Header entity holding optional items and building LiveData-wrapped adapters.
 */
package com.transsion.tswork.entity.localentity

import androidx.lifecycle.MutableLiveData
import com.transsion.tswork.ui.adapter.BannerImageAdapter
import com.transsion.tswork.ui.adapter.WorkMainAppAdapter

/**
 * 头部banner数据
 */
class TSAppHeader(var items :  List<TSAppItemInterface>? = null) : TSAppItemInterface {

    /**
     * 广告数据实体
     */
    fun getBannerAdapter(): MutableLiveData<BannerImageAdapter> {
        // Builds a new adapter on every call.
        return MutableLiveData(BannerImageAdapter())
    }

    /**
     * 主要应用
     */
    fun getMainAdapter(): MutableLiveData<WorkMainAppAdapter>? {
        // Null when items is null; otherwise the items become the adapter's data.
        return items?.let { MutableLiveData(WorkMainAppAdapter(data = it)) }
    }
}
