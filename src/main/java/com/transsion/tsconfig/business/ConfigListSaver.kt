/*
 * Consumes the outcome of a config-list request. A response with code "200" and a non-empty list
 * is copied into TSConfig records stamped with userNo and saved in one batch. Other outcomes are
 * logged, except an empty list with no throwable, which is silently ignored.
 */
package com.transsion.tsconfig.business

import com.transsion.tsbase.common.exception.TSHttpThrowable
import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsconfig.entity.TSConfig
import com.transsion.tslog.LogUtils
import com.vicpin.krealmextensions.saveAll
import io.reactivex.functions.BiConsumer

internal class ConfigListSaver(private val userNo:String) : BiConsumer<BaseResponse<*>?, Throwable?> {

    override fun accept(response: BaseResponse<*>?, throwable: Throwable?) {
        if (response != null) {
            if (response.code == "200" && response.data != null) {
                // The cast is unchecked, so a list of some other element type fails only later,
                // when its elements are read.
                val resultList = response.data as List<TSConfig>?
                if (resultList != null && resultList.isNotEmpty()) {
                    val saveList =
                        resultList.map {
                            TSConfig().also { config ->
                                config.id = it.egKey
                                config.ecpType = it.ecpType
                                config.ecpValue = it.ecpValue
                                config.egKey = it.egKey
                                config.egVersionCode = it.egVersionCode
                                config.empNo = userNo
                            }
                        }
                    saveList.saveAll()
                } else if (throwable != null) {
                    LogUtils.e("getConfigList", throwable.message)
                }
            } else {
                // This branch covers a code other than "200" or null data: the response message is
                // wrapped together with any throwable before logging.
                LogUtils.e("getConfigList", TSHttpThrowable(response.message, throwable).message)
            }
        } else if (throwable != null) {
            LogUtils.e("getConfigList", throwable.message)
        }
    }
}
