/*
 * Declares the privacy-agreement upload, whose success arrives later through LiveData.
 */
package com.transsion.outbscommon.manager

import androidx.lifecycle.LiveData

interface IOutBSManager {
    fun uploadPrivacyAgreement(account: String?, readData: Long?, version: String?): LiveData<Boolean>
}
