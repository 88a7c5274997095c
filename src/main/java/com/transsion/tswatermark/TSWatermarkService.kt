/*
 * Implements the watermark interface by forwarding each call to the shared TSWatermarkManager
 * instance; init and onDestroy do nothing.
 */
package com.transsion.tswatermark

import android.content.Context
import android.view.View

import com.transsion.tsbase.utils.Languages
import com.transsion.tsrouter.watermark.LANGUAGE
import com.transsion.tsrouter.watermark.WatermarkInterface
import com.transsion.tswatermark.business.TSWatermarkManager

class TSWatermarkService : WatermarkInterface {
    override fun init(context: Context?) {
    }

    override fun onDestroy() {
    }

    /**
     * Passes CHINA when Languages.isChinese reports Chinese and ENGLISH otherwise; the manager
     * stores the language and employee number and starts loading the image.
     */
    override fun initWatermark(context: Context?, empNo: String?) {
        TSWatermarkManager.get().initWatermark(
            context,
            empNo,
            if (!Languages.isChinese()) LANGUAGE.ENGLISH else LANGUAGE.CHINA
        )
    }

    override fun showWatermark(view: View?) {
        TSWatermarkManager.get().showWatermark(view);
    }

    override fun clear() {
        TSWatermarkManager.get().clear();
    }
}
