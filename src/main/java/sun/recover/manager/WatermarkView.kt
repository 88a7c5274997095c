/*
 * Creates a full-screen overlay view for an activity and passes it to showWatermark on the
 * watermark service, which is looked up through ARouter. The view is then returned for the caller
 * to attach.
 */
package sun.recover.manager

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsrouter.watermark.WatermarkInterface

object WatermarkView {

    fun getWaterView(activity: Activity): View {
        val view = initWatermarkView(activity)
        val watermarkInterfaceService = ARouter
            .getInstance()
            .build("/transsion_watermark/WatermarkService")
            .navigation() as WatermarkInterface
        watermarkInterfaceService.showWatermark(view)
        return view
    }

    /**
     * The view fills its parent and is neither clickable nor focusable, so it does not consume
     * touches meant for the content beneath it.
     */
    private fun initWatermarkView(activity: Activity): View {
        val view = View(activity)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.fitsSystemWindows = true
        view.isClickable = false
        view.isFocusable = false
        return view
    }
}
