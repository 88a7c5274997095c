/*
 * Lazily creates one shared WorkspaceManager, which fetches the workspace service through ARouter
 * once and caches it. initSubscriptionList watches the service's subscription list and copies each
 * entry's name and avatar URL onto the temporary chat message whose sender id matches the entry's
 * code, then announces that change. getSubscriptionInfo forwards lookups to the same cached
 * service.
 */
package sun.recover.manager

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsrouter.work.SubscriptionInfo
import com.transsion.tsrouter.work.WorkInterface

import sun.subaux.im.login.MsgChangeHandler

class WorkspaceManager {

    companion object {

        private const val TAG = "WorkspaceManager"

        /**
         * Stays null until the first get() call creates the manager.
         */
        private var instance: WorkspaceManager? = null

        private fun setInstance(instance: WorkspaceManager) {
            this.instance = instance
        }

        private fun getInstance(): WorkspaceManager {
            if (instance == null) {
                setInstance(WorkspaceManager())
            }
            return instance!!
        }

        fun get(): WorkspaceManager {
            return getInstance()
        }
    }

    private var workInterface: WorkInterface? = null

    /**
     * The navigation result is cast to WorkInterface, so a missing or different route target
     * throws instead of being cached.
     */
    fun getWorkspaceService(): WorkInterface {
        if (workInterface == null) {
            workInterface = ARouter
                .getInstance()
                .build("/ts_workspace/TSWorkspace")
                .navigation() as WorkInterface
        }
        return workInterface!!
    }

    fun initSubscriptionList() {
        val services = getWorkspaceService().initSubscriptionsList()
        // A null list returned by the service means nothing is observed.
        services?.observeForever {
            it.forEach { info ->
                // 更新应用通知头像和名称
                MsgRealmManager.get()
                    .queryTempMsgBySendId(info.code)?.let { chatMsgTemp ->
                        chatMsgTemp.name = info.name
                        chatMsgTemp.headUrl = info.apUrl
                        MsgChangeHandler.notifyUpdateTempChat(chatMsgTemp)
                    }
            }
        }
    }

    fun getSubscriptionInfo(apCode: String?): SubscriptionInfo? {
        return getWorkspaceService().getSubscriptionInfo(apCode)
    }
}
