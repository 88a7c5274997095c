package com.transsion.tsrouter.work

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

const val MODULE_NAME = "/ts_workspace"

/**
 * Route path for the workspace service, prefixed by "/ts_workspace".
 */
const val TS_WORK_SERVICE = "/ts_workspace/TSWorkspace"

/**
 * In SSO mode, run SSO init for the token before initAppConfig and initSubscriptionsList; at the
 * root path, those two inits come first.
 */
interface WorkInterface : IServices{

    /**
     *
     * 工作空间页面
     *
     *  如果在根路径需要 现init app config 并 init subscription list
     *
     *  当模式为sso模式需要 先sso init 创建 token 在在 init app config 并 init subscription list
     *
     */
    fun getWorkspaceFragment(emp: String?, token: String?) : Fragment?

    /**
     *
     * 打开rn应用
     *
     * @param packageName    rn包名
     * @param routeName      路由名
     * @param extra          额外参数
     *
     */
    fun openRNApp(packageName: String?, routeName: String?, extra: String?)

    /**
     *
     *   init app config data in root path
     *
     */
    fun initAppConfig()

    /**
     *  init user config data in root path
     */
    fun initUserConfig()

    /**
     *
     * get subscription list data
     *
     */
    fun initSubscriptionsList() : LiveData<List<SubscriptionInfo>>?

    /**
     *
     *  get [SubscriptionInfo] by ap code
     *
     */
    fun getSubscriptionInfo(apCode:String?):SubscriptionInfo?
}
