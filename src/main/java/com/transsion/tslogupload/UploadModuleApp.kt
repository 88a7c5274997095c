package com.transsion.tslogupload

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.upload.TS_UPLOAD_SERVICE

/**
 * The log-upload module's route table: TS_UPLOAD_SERVICE reaches UploadServices.
 */
class UploadModuleApp : RouteTableLifecycle(TS_UPLOAD_SERVICE to UploadServices::class.java)
