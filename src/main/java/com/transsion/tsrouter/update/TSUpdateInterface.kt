/*
 * Declares an update service whose version check and download both report their progress through a
 * LiveData stream of UpdateStatus values.
 */
package com.transsion.tsrouter.update

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

import java.io.FileNotFoundException

interface TSUpdateInterface : IServices {

    fun checkNewVersion(
        activity: FragmentActivity,
        appId: String,
        empNo: String,
        version: String,
        config: UpdateConfig = UpdateConfig()
    ): LiveData<UpdateStatus>

    /**
     * Version and url default to null, and callers must handle FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    fun downloadApp(appId: String, version: String? = null, url: String? = null): LiveData<UpdateStatus>

}
