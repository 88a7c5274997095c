/*
 * Routed live service contract; openLive and playbackLive each take a params string and an
 * Activity.
 */
package com.transsion.tsrouter.live

import android.app.Activity

import com.transsion.tsrouter.base.IServices

interface TSLiveInterface : IServices {
    fun openLive(params: String, activity: Activity)
    fun playbackLive(params: String, activity: Activity)
}
