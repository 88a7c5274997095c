/*
 * Builds display sizes for chat images from app resources and holds a shared share entity and the
 * own user id, with get() handing out one shared instance. Each image getter computes its values
 * on first access and stores them in a private field that later reads return. clear() drops the
 * stored share entity, corner radius, reply parameters and chat-item parameters, so those are
 * rebuilt on their next read.
 */
package sun.recover.manager

import cc.shinichi.library.tool.ui.PhoneUtil
import com.transsion.imwav.R
import sun.recover.bean.TSImageParamEntity
import sun.recover.bean.TSShareEntity
import sun.recover.im.SunApp
import sun.recover.utils.IMMMKVUtil

/**
 * Process-wide cache of per-user values; each is read lazily on first access and kept until
 * clear(), except the own id (myId).
 */
class AppComConfig  {
    var shareEntity: TSShareEntity? = null
    /**
     * Zero marks a value not yet loaded, so a dimension that resolves to 0 px is looked up again
     * on every access.
     */
    private var cachedCommonImgRound: Int = 0

    private var chatItemParams: TSImageParamEntity? = null
    private var chatReplyParams: TSImageParamEntity? = null
    private var replyParams: TSImageParamEntity? = null

    // Read from MMKV on each access: MeUtils.setId writes MMKV only, so a cached id would outlive it.
    val myId: Long
        get() = IMMMKVUtil.getLongKV("meinfo", "id")

    val commonImgRound: Int
        get() {
            if (cachedCommonImgRound == 0) {
                cachedCommonImgRound = SunApp.sunApp.resources.getDimensionPixelSize(R.dimen.common_img_round)
            }
            return cachedCommonImgRound
        }

    val chatItemImageParams: TSImageParamEntity
        get() {
            if (chatItemParams == null) {
                // Width left for an image after 150dp is taken from the screen width; with a 1080
                // px screen at density 3, this gives 1080 - 450 = 630 px.
                val width = SunApp.sunApp.resources.displayMetrics.widthPixels - PhoneUtil.dp2px(SunApp.sunApp, 150f)
                val imgMaxWidth = PhoneUtil.dp2px(SunApp.sunApp, 400f)
                val imgMaxHeight = PhoneUtil.dp2px(SunApp.sunApp, 100f)
                val imgMinWidth = PhoneUtil.dp2px(SunApp.sunApp, 50f)
                chatItemParams = TSImageParamEntity(width, imgMaxWidth, imgMaxHeight, imgMinWidth)
            }
            // Not null here, because the branch above fills the field when it is empty.
            return chatItemParams!!
        }

    val replyImageParams: TSImageParamEntity
        get() {
            if (replyParams == null) {
                // These sizes come from dimension resources, unlike the fixed dp values used in
                // chatReplyImageParams.
                val maxImageWidth = SunApp.sunApp.resources.getDimensionPixelOffset(R.dimen.chat_reply_max_width)
                val maxImageHeight = SunApp.sunApp.resources.getDimensionPixelOffset(R.dimen.chat_reply_max_height)
                val minImageWidth = SunApp.sunApp.resources.getDimensionPixelOffset(R.dimen.chat_reply_min_width)
                val minImageHeight = SunApp.sunApp.resources.getDimensionPixelOffset(R.dimen.chat_reply_min_height)
                replyParams = TSImageParamEntity(maxImageWidth, maxImageHeight, minImageWidth, minImageHeight)
            }
            return replyParams!!
        }

    val chatReplyImageParams: TSImageParamEntity
        get() {
            if (chatReplyParams == null) {
                val maxImageWidth: Int = PhoneUtil.dp2px(SunApp.sunApp, 188f)
                val maxImageHeight: Int =  PhoneUtil.dp2px(SunApp.sunApp, 80f)
                val minImageWidth: Int =  PhoneUtil.dp2px(SunApp.sunApp, 40f)
                val minImageHeight: Int =  PhoneUtil.dp2px(SunApp.sunApp, 40f)
                chatReplyParams = TSImageParamEntity(maxImageWidth, maxImageHeight, minImageWidth, minImageHeight)
            }
            return chatReplyParams!!
        }

    /**
     * Each field reset here is rebuilt from resources the next time it is read.
     */
    fun clear() {
        shareEntity = null
        cachedCommonImgRound = 0
        replyParams = null
        chatItemParams = null
    }

    companion object {
        /**
         * The instance is created on the first get() call and reused afterwards.
         */
        private var instance: AppComConfig? = null

        @JvmStatic
        fun get(): AppComConfig {
            if (instance == null) {
                instance = AppComConfig()
            }
            return instance!!
        }
    }
}
