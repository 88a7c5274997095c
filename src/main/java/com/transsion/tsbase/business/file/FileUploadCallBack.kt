/*
 * Upload listener receiving progress, then a success result or a failure.
 */
package com.transsion.tsbase.business.file

interface FileUploadCallBack<T> {
    fun onProgress(progress: Int)
    fun onSuccess(data: T)
    fun onFailure(throwable: Throwable)
}
