/*
 * Holds one app entry, either empty or copied from a remote list item, and turns a tap on it into
 * a launch. A tap passes the availability check, then an optional security verification, then
 * dispatches on appType to a native activity, a web page or an RN container. Native and web
 * launches send a tracking event. After the launch request, the SSO session is checked, and a
 * token failure logs the user out and relaunches the app. Name and description pick the field for
 * the system language and fall back to the Chinese value.
 */
package com.transsion.tswork.entity.localentity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.transsion.tsbase.track.bean.CusValue
import com.transsion.tsbase.track.bean.TrackBaseEntity
import com.transsion.tsbase.track.utils.TrackerUtils
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.ui.activity.TSWebActivity
import com.transsion.tsbase.utils.Languages
import com.transsion.tsbase.utils.ToastUtil
import com.transsion.tslog.LogUtils
import com.transsion.tsrouter.rn.RNInterface
import com.transsion.tsrouter.rn.RNServiceParams
import com.transsion.tsrouter.security.SecurityInterface
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.sso.SSOResult
import com.transsion.tswork.R
import com.transsion.tswork.entity.remoteentity.TSAppListItem

import java.io.Serializable
import java.util.Locale

class TSApps : Serializable, TSAppItemInterface {

     var id: String? = null
     var iconUrl: String? = null
     var nameFr: String? = null
     var nameEn: String? = null
     var nameZh: String? = null
     var available: String? = null
     var appType: String? = null
     var versionName: String? = null
     var action: String? = null
     var packageName: String? = null
     var packageType: String? = null
     var lastUpdateTime: String? = null
    var desc: String? = null
     var descEn: String? = null
     var descFr: String? = null
     var enabled: Int = 0
     var createTime: String? = null
     var canMove: Boolean = false
     var empNo: String? = null
     var url: String? = null
     var isEncryption: String? = null

    constructor()

    /**
     * Version-dependent fields are copied only when item.version is non-null. Otherwise appType
     * stays null, and a later tap opens nothing.
     */
    constructor(item: TSAppListItem) {
        id = item.eaId
        iconUrl = item.icon
        nameFr = item.nameFr
        nameEn = item.nameEn
        nameZh = item.name
        available = item.enabled

        item.version?.run {
            appType = evType
            versionName = evVersionCode
            action = epAction
            packageName = epName
            packageType = epType
            lastUpdateTime = evIssueTime
            url = appUrl
            isEncryption = this.isEncypt()
        }
        createTime = item.eaReleaseTime
    }

    /**
     * app item点击事件
     */
    fun click(view: View,context: Context){
        // Any value other than "01", including null, shows the coming-soon toast and returns, so
        // neither the security check nor the SSO check runs.
        if ("01" != available) {
            //两种状态不处理：可见，app不可用
            ToastUtil.showToast(R.string.ts_work_coming_soon)
            return
        }

        // The cast throws if the route does not yield an SSOInterface. empNo is read once here and
        // passed on to launching and tracking.
        val sso = ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
        //sso check
        val empNo = sso.getSSOInfo()?.value?.empNo
        if ("01" == isEncryption) {

            val security = ARouter.getInstance().build("/transsion_security/securityservice").navigation() as SecurityInterface
            security.run {
                // The context must be an AppCompatActivity here, or the cast throws. openApp runs
                // inside the observer, so an encrypted app opens only when verification emits, and
                // again on every later emission.
                verify(context as AppCompatActivity)
                    .run {

                        this?.observeForever {
                            LogUtils.e("security",it.name)
                            openApp(context,empNo)
                        }
                    }
            }
        } else {
            openApp(context,empNo)

        }
        //跳转后，校验会话
        ssoCheck(sso,context)
    }

    private fun openApp(context: Context,empNo:String?){
        // A null appType, or any code other than the three below, does nothing and shows no toast.
        appType?.let {
            when (it) {
                "01" -> {
                    //01 原生
                    openNativePage(context,empNo)
                }
                "02" -> {
                    //02 H5
                    openH5Page(context,empNo)
                }
                "03" -> {
                    //03 RN
                    openRNPage(empNo,"","")
                }
            }
        }
    }

    /**
     * This runs right after click requests the launch and does not wait for the security observer.
     * Success only logs, HttpError is ignored, and Failure triggers reLogin.
     */
    private fun ssoCheck(ssoService: SSOInterface?,context: Context) {
        ssoService?.apply {
            ssoCheck(getSSOInfo()?.value?.empNo).run {
                this?.observeForever {
                    when(it) {
                        is SSOResult.Success -> {
                            LogUtils.e("Home", "check token success")
                        }
                        is SSOResult.HttpError -> {
                            //网络等其他异常
                        }
                        is SSOResult.Failure -> {
                            //token过期
                            reLogin(ssoService,context)

                        }
                        else -> {}

                    }
                }
            }

        }
    }

    /**
     * bi 打点
     */
    private fun trackerClickApp(empNo:String?){
        // action carries the app id. cusValue is the JSON of the localized name and the version
        // name, with an empty operation.
        val trackerEntity = TrackBaseEntity()
        trackerEntity.apply {
            this.empNo = empNo
            action=this@TSApps.id
            cusValue = Gson().toJson(CusValue().apply {
                an = getName()
                av = versionName
                opr = "" //操作内容
            })
        }
        TrackerUtils.sendEvent(trackerEntity)
    }

    private fun openH5Page(context: Context,empNo:String?) {
        // Web launches are tracked before the activity starts, whereas native launches are tracked
        // only after startActivity returns.
        trackerClickApp(empNo)
        val intent = Intent(context, TSWebActivity::class.java).apply {
            putExtra("web_intent_url", url)
            putExtra("web_intent_app_id", id)
        }
        context.startActivity(intent)
    }

    /**
     * This is public, and openApp calls it with an empty route name and extra. id falls back to
     * the localized name, other null strings become "", and url is passed as is.
     */
    fun openRNPage(userNo:String?, routeName:String?, extra:String?) {
        val icon = iconUrl
        val rnInterface = ARouter.getInstance().build("/transsion_rn/rnservice").navigation() as RNInterface
        val params: RNServiceParams = RNServiceParams(
            id?:getName(),
            userNo?:"",
            packageName?:"",
            versionName?:"",
            icon?:"",
            getName(),
            action?:"",
            "ext",
            routeName?:"",
            extra?:"",
            false,
            true,
            url
        )
        rnInterface.openRnContainer(params)
    }

    private fun openNativePage(context: Context,empNo:String?) {
        try {
            action?.let {
                // Class.forName throws when action names no loadable class, and the catch below
                // turns that into a log and the toast. A failed startActivity also skips tracking.
                val cls: Class<*>? = Class.forName(it)
                if (null != cls) {
                    val intent = Intent(context, cls)
                    context.startActivity(intent)
                    trackerClickApp(empNo)
                } else {
                    LogUtils.e("app click", "error $action class not found")
                    ToastUtil.showToast(R.string.ts_work_coming_soon)
                }
            }

        } catch (e: Exception) {
            LogUtils.e("app click", "error ${e.message}")
            ToastUtil.showToast(R.string.ts_work_coming_soon)
        }
    }

    /**
     * 重新登录
     */
    private fun reLogin(ssoService: SSOInterface?,activity: Context?) {
        // Logs out first, then restarts the launch activity with CLEAR_TOP, then exits the app.
        // Any exception is swallowed, and one thrown before exitApp skips the exit.
        ssoService?.ssoLogout()
        try {
            val intent = activity?.packageName?.let {
                activity.packageManager.getLaunchIntentForPackage(it)
                    ?.apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
            }
            if (null != intent && null != activity) {
                activity.startActivity(intent)
            }
            BaseApp.getInstance().exitApp()
        } catch (e: Exception) {
        }
    }

    fun getName(): String {
        // Picks by system language: "zh" reads nameZh, "fr" reads nameFr, and anything else reads
        // nameEn. For example, with language "fr", nameFr "" and nameZh "X", the result is "X".
        when (Languages.getSysLocale().language) {
            Locale.SIMPLIFIED_CHINESE.language -> {
                // The Chinese branch falls back to itself, so a null or empty nameZh yields "".
                return nameZh.let {
                    if (it.isNullOrEmpty())
                        nameZh ?: ""
                    else
                        it
                }
            }
            Locale.FRANCE.language -> {
                return nameFr.let {
                    if (it.isNullOrEmpty())
                        nameZh ?: ""
                    else
                        it
                }
            }
            else -> {
                return nameEn.let {
                    if (it.isNullOrEmpty())
                        nameZh ?: ""
                    else
                        it
                }
            }
        }

    }

    fun getDescription(): String {
        // Uses the same scheme as getName, with desc as the Chinese text and the fallback for
        // every language.
        when (Languages.getSysLocale().language) {
            Locale.SIMPLIFIED_CHINESE.language -> {
                return desc.let {
                    if (it.isNullOrEmpty())
                        desc ?: ""
                    else
                        it
                }
            }
            Locale.FRANCE.language -> {
                return descFr.let {
                    if (it.isNullOrEmpty())
                        desc ?: ""
                    else
                        it
                }
            }
            else -> {
                return descEn.let {
                    if (it.isNullOrEmpty())
                        desc ?: ""
                    else
                        it
                }
            }
        }

    }

    /**
     * Returns a color resource id, not a color value. It uses the same "01" rule as click, so the
     * text looks disabled exactly when a tap would only show the toast.
     */
    fun getTextColor(): Int {
        return if ("01" != available) {
            R.color.tsWorkItemNoEnable
        }else{
            R.color.tsWorkItemEnable
        }
    }

}
