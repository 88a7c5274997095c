package com.transsion.tsbase.network.common.file

import java.io.File

/**
 * A file upload body for the NetworkApiModel path: the share sent goes to the observer's onProgress.
 */
class UploadFileRequestBody<T>(file: File, observer: FileUploadObserver<T>) :
    UploadFileRequest(file, { percent: Int -> observer.onProgress(percent) })
