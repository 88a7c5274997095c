/*
 * Adapts UploadLogManager to UploadInterface by giving each upload call its own LiveData, which is
 * passed to the manager and returned to the caller.
 */
package com.transsion.tslogupload

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.transsion.tsrouter.upload.UploadInterface
import com.transsion.tsrouter.upload.UploadResult

class UploadServices : UploadInterface {
    override fun uploadFile(filePath: String?): LiveData<UploadResult> {
        // A new holder is made per call, so concurrent uploads don't share one result stream.
        val uploadResult = MutableLiveData<UploadResult>()
        UploadLogManager.getInstance().uploadFileLog(filePath, uploadResult)
        return uploadResult
    }

    override fun init(context: Context) {

    }

    override fun onDestroy() {

    }
}
