/*
 * Receives text or stream URIs shared from other apps, packs them into a TSShareEntity, and leaves
 * it in AppComConfig's shareEntity field for the next screen to pick up. A logged-in user with a
 * stored device token goes to TranMitChat; anyone else goes to SplashAct. Every path ends by
 * removing this activity from BaseStack.
 */
package sun.recover.im.act

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import kotlin.collections.arrayListOf

import sun.recover.bean.TSShareEntity
import sun.recover.manager.AppComConfig
import sun.recover.manager.IMRealmManager
import sun.recover.manager.USerUtils
import sun.recover.module.BaseStack
import sun.recover.service.ServiceHandler
import sun.recover.service.TcpService
import sun.recover.utils.ActJumpUtils
import sun.recover.utils.SPFUtil

class ShareReceiveActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent?.action ?: ""
        val type = intent?.type ?: ""
        val shareEntity: TSShareEntity
        if (action == Intent.ACTION_SEND && type != null) {
            val imageUri = intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)
            val shareMsg = intent.getStringExtra(Intent.EXTRA_TEXT)
            // A single send needs a stream or non-empty text; with neither there is nothing to
            // share.
            if (imageUri == null && TextUtils.isEmpty(shareMsg)) {
                BaseStack.newIntance().removeActivity(this.javaClass)
                return
            }
            // A single URI is wrapped in a one-element list, so both send branches hand over a
            // list; text-only shares pass a null list.
            shareEntity = TSShareEntity(
                shareMsg,
                if (imageUri == null) null else arrayListOf(imageUri)
            )
        } else if (action == Intent.ACTION_SEND_MULTIPLE && type != null) {
            val imageList =
                intent.getParcelableArrayListExtra<Uri?>(Intent.EXTRA_STREAM)
            // Only the URI list is read here; any EXTRA_TEXT is ignored for multiple sends.
            if (imageList == null || imageList.isEmpty()) {
                BaseStack.newIntance().removeActivity(this.javaClass)
                return
            }
            shareEntity = TSShareEntity(null, imageList)
        } else {
            BaseStack.newIntance().removeActivity(this.javaClass)
            return
        }

        if (USerUtils.getLoginStatus()) {
            val deviceToken = SPFUtil.getInstance().deviceToken
            if (!TextUtils.isEmpty(deviceToken)) {
                // The socket login service is started only when BaseStack reports no main screen.
                if (!BaseStack.newIntance().isContanMain()) {
                    ServiceHandler.me().startService(this, TcpService.SOCKET_CONNECT_START_LOGIN, null)
                }
                // The entity is stored before jumping, so TranMitChat can read it.
                AppComConfig.get().shareEntity = shareEntity
                IMRealmManager.get().init(getEMPNo())
                ActJumpUtils.nextAct(this, TranMitChat::class.java)
            } else {
                // Without a device token, the user is sent to SplashAct just as if not logged in.
                ActJumpUtils.nextAct(this, SplashAct::class.java)
                AppComConfig.get().shareEntity = shareEntity
            }
        } else {
            ActJumpUtils.nextAct(this, SplashAct::class.java)
            AppComConfig.get().shareEntity = shareEntity
        }
        BaseStack.newIntance().removeActivity(ShareReceiveActivity::class.java)
    }

}
