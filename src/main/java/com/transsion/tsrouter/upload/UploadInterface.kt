package com.transsion.tsrouter.upload

import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

const val MODULE_NAME = "/transsion_upload"

/**
 * Route path for the upload service; it must stay under MODULE_NAME to resolve.
 */
const val TS_UPLOAD_SERVICE = "/transsion_upload/UploadService"

interface UploadInterface : IServices {

    /**
     *  upload single file by local path ,return LiveData<UploadResult> include success or failure result
     */
    fun uploadFile(filePath:String?):LiveData<UploadResult>
}
