package com.transsion.tswatermark

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.watermark.TS_WATERMARK_SERVICE

/**
 * The watermark module's route table: TS_WATERMARK_SERVICE reaches TSWatermarkService.
 */
class WatermarkModuleApp : RouteTableLifecycle(TS_WATERMARK_SERVICE to TSWatermarkService::class.java)
