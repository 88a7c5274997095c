/*
 * Pairs a service path with an interface whose one call takes a Context and yields a
 * LiveData<String>.
 */
package com.transsion.tsrouter.qr

import android.content.Context

import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

const val MODULE_NAME = "/transsion_qr"
const val TS_QR_SERVICE = "$MODULE_NAME/QRService"

interface QRInterface : IServices {
    fun openQRPage(mCtx: Context): LiveData<String>
}
