/*
 * Turns each network response into a single that emits it unchanged, widening the type to
 * BaseResponse<*> for the flatMap in getConfigList.
 */
package com.transsion.tsconfig.business

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class ConfigListResponseMapper<T> : Function<BaseResponse<T>, SingleSource<BaseResponse<*>>> {
    override fun apply(
        response: BaseResponse<T>
    ): SingleSource<BaseResponse<*>> {
        return ConfigListResponseSource(response)
    }
}
