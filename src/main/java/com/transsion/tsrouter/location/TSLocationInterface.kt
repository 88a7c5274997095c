package com.transsion.tsrouter.location

import android.content.Context

import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

/**
 * desc   : 地图定位服务接口
 */

interface TSLocationInterface : IServices {

    /**
     * 注册位置服务监听
     * @param mCtx Context
     */
    fun register(mCtx: Context, isHighAccuracy: Boolean = false, mapType: MapType = MapType.BAIDU_MAP, locationType: LocationType = LocationType.ALL, time: Int = 10)

    /**
     * 获取定位结果
     * @return LiveData<TsLocationResult>
     */
    fun getLocation(): LiveData<TsLocationResult>
}
