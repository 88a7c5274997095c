/*
 * Supplies the upload service by resolving its ARouter path each time it is invoked.
 */
package com.transsion.tswork.ui.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsrouter.upload.UploadInterface

internal object UploadServiceLookup : () -> UploadInterface {

    override fun invoke(): UploadInterface {
        // A null or wrong-typed navigation result fails the cast.
        return ARouter.getInstance().build("/transsion_upload/UploadService")
            .navigation() as UploadInterface
    }
}
