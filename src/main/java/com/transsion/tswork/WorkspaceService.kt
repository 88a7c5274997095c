/*
 * Exposes the workspace module through WorkInterface. init stores the Context and registers a
 * Realm configuration named after the signed-in employee number. The other methods each hand their
 * work to a new TSWorkSpaceRepository. openRNApp opens a page only once init has stored a non-null
 * Context; otherwise the app it looks up is never opened. Both init and openRNApp find the SSO
 * service through ARouter by its path.
 */
package com.transsion.tswork

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.work.SubscriptionInfo
import com.transsion.tsrouter.work.WorkInterface
import com.transsion.tswork.data.datasource.TSWorkspaceRealmModule
import com.transsion.tswork.data.repository.TSWorkSpaceRepository
import com.transsion.tswork.entity.localentity.TSApps
import com.transsion.tswork.ui.fragment.WorkSpaceFragment
import com.vicpin.krealmextensions.RealmConfigStore

import io.realm.RealmConfiguration

class WorkspaceService : WorkInterface {

    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
        val sso = ARouter.getInstance().build("/transsion_sso/SSOService")
            .navigation() as SSOInterface
        // If the SSO service, its info or the employee number is null, Kotlin's nullable string
        // plus writes "null" at the start of the database name.
        val name = sso?.getSSOInfo()?.value?.empNo + "_ts_workspace.realm"
        RealmConfigStore.initModule(
            TSWorkspaceRealmModule::class.java,
            RealmConfiguration.Builder()
                .name(name)
                .modules(Class.forName(TSWorkspaceRealmModule::class.java.name).newInstance() as TSWorkspaceRealmModule)
                .schemaVersion(3)
                .build()
        )
    }

    override fun onDestroy() {

    }

    /**
     * Both arguments are ignored, and each call returns a new fragment.
     */
    override fun getWorkspaceFragment(emp: String?, token: String?): Fragment {
        return WorkSpaceFragment()
    }

    override fun openRNApp(packageName: String?, routeName: String?, extra: String?) {
        // The observer runs on every emission and is never removed, so a later change to the same
        // app's data opens the page again.
        TSWorkSpaceRepository().getRNAppInfoByPackageName(packageName)?.observeForever {
            if (it != null && context != null) {
                val sso = ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
                val bundle = sso.getSSOInfo()
                val teApp = TSApps(it)
                // A null route name is passed on as an empty string.
                teApp.openRNPage(bundle?.value?.empNo, routeName ?: "", extra)
            }
        }
    }

    override fun initSubscriptionsList(): LiveData<List<SubscriptionInfo>>? {
        return TSWorkSpaceRepository().initSubscriptionList()
    }

    override fun getSubscriptionInfo(apCode: String?): SubscriptionInfo? {
        val sub = TSWorkSpaceRepository().getSubscriptionInfo(apCode)
        // Copies the repository record field by field, in constructor order, into the router-level
        // SubscriptionInfo; the result is null when no record matches apCode.
        return if (sub != null) {
            SubscriptionInfo(
                sub.getApId(), sub.getApCode(), sub.getName(),
                sub.getDesc(), sub.getApUrl(), sub.getCreationTime(),
                sub.getCreator(), sub.getCreatorName(), sub.getModifiTime(),
                sub.getModifier(), sub.getModifierName()
            )
        } else {
            null
        }
    }

    override fun initUserConfig() {
        // Passes an empty string as the user configuration argument.
        TSWorkSpaceRepository().initUserConfig("")
    }

    override fun initAppConfig() {
        TSWorkSpaceRepository().initAppConfig()
    }
}
