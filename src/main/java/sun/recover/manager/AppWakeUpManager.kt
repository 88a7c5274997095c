/*
 * Handles the app being brought to the foreground by asking SSOUtils to refresh single sign-on.
 */
package sun.recover.manager

import android.content.Context
import sun.recover.utils.SSOUtils

object AppWakeUpManager {

    /**
     * app 被拉起时的处理：刷新sso
     * */
    @JvmStatic
    fun appWakeupHandler(context: Context) {
        SSOUtils.refreshSSO()
    }

}
