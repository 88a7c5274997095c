/*
 * Declares a service path built from the module prefix and an interface whose one call returns a
 * LiveData<Boolean> result.
 */
package com.transsion.tsrouter.outbs

import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

const val MODULE_NAME = "/ts_outbs"
const val TS_OUTBS_SERVICE = "${MODULE_NAME}/OutBSCommonServices"

interface OutBSCommonInterface:IServices {
    fun uploadPrivacyAgreement(
        account: String,
        readData: Long?,
        version: String,
    ): LiveData<Boolean>
}
