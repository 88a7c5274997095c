package com.transsion.tsrouter.watermark

import android.content.Context
import android.view.View

import com.transsion.tsrouter.base.IServices

const val MODULE_NAME = "/transsion_watermark"

/**
 * Route path for the watermark service, prefixed by this file's MODULE_NAME.
 */
const val TS_WATERMARK_SERVICE = "/transsion_watermark/WatermarkService"

/**
 * Call initWatermark before showWatermark, and call clear when the watermark should no longer
 * appear.
 */
interface WatermarkInterface : IServices {

    /**
     *  need init first before show
     *
     *  context - applicaton's context
     *  empNo - login empNo info
     */
    fun initWatermark(context: Context?,empNo:String?)

    /**
     *  your show view
     */
    fun showWatermark(view:View?)

    /**
     *  if not need show watermark,
     *
     *  need clear first
     */
    fun clear()
}
