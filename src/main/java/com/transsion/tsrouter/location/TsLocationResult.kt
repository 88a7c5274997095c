/*
 * Sealed result carried by TSLocationInterface.getLocation's LiveData, split here into Success,
 * with coordinates and address details, and Error, with a code and message.
 */
package com.transsion.tsrouter.location

sealed class TsLocationResult {


    /**
     * Only longitude and latitude are required; every descriptive field may be null.
     */
    data class Success(

        /**
         * 所在城市
         */
        val locality: String? = null,

        /**
         * 经度Wgs84标准
         */
        val longitude: Double,

        /**
         * 纬度Wgs84标准
         */
        val latitude: Double,

        /**
         * 所在区县
         */
        val subLocality: String? = null,

        /**
         * 国标
         */
        val administrativeArea: String? = null,

        /**
         * 所在国家
         */
        val country: String? = null,

        /**
         * 大概的地址
         */
        val thoroughfare: String? = null,

        /**
         * Poi信息
         */
        val areasOfInterest: ArrayList<String>? = null,

        /**
         * 地址名字
         */
        val name: String? = null
    ) : TsLocationResult()

    /**
     * Failure result in which both the numeric code and the message are non-null.
     */
    data class Error(
        val code: Int,
        val msg: String
    ) : TsLocationResult()

}
