package com.transsion.outbscommon

import android.content.Context

import androidx.lifecycle.LiveData

import com.transsion.outbscommon.manager.OutBSManager
import com.transsion.tsrouter.outbs.OutBSCommonInterface

/**
 * The routed face of the outbscommon module; each call goes to OutBSManager.
 */
class OutBSCommonServices : OutBSCommonInterface {
    override fun uploadPrivacyAgreement(account: String, readData: Long?, version: String): LiveData<Boolean> {
        return OutBSManager.get().uploadPrivacyAgreement(account, readData, version)
    }

    override fun init(context: Context?) {
    }

    override fun onDestroy() {
    }
}
