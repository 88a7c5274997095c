/*
 * A base activity that subclasses can extend for shared lifecycle behaviour. It registers itself
 * with BaseApp while its window is attached and sends a tracking event at each lifecycle step. On
 * create it applies light-status-bar fullscreen flags. It reads SSO values through a
 * router-resolved service, keeps one reusable loading dialog, and can overlay a watermark view on
 * the content root.
 */
package com.transsion.tsbase.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.app.Dialog

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsbase.track.bean.TrackBaseEntity
import com.transsion.tsbase.track.utils.TrackerUtils
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.ui.dialog.TSBaseLoadingDialog
import com.transsion.tsbase.utils.Languages
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.watermark.WatermarkInterface

open class BaseActivity : AppCompatActivity() {
    /**
     * One dialog instance is reused by every show call; onDestroy hides it and clears this
     * reference.
     */
    private var loadingDialog: TSBaseLoadingDialog? = null

    /**
     * Resolved through ARouter on first access and then cached by the lazy delegate.
     */
    private val ssoService by lazy {
        ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration here is paired with removeActivity in onDestroy.
        BaseApp.instance.addActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the window and decor view exist; subclasses can override it
        // to change the flags.
        setFullLightTheme()
        trackerActivity("Activity onCreate")
    }


    open fun setFullLightTheme() {
        val decor = this.window.decorView

        // Assignment replaces any earlier flags: status bar icons turn dark and layout extends
        // beneath the status bar.
        decor.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onStart() {
        super.onStart()
        trackerActivity("Activity onStart");
    }

    override fun onResume() {
        super.onResume()
        trackerActivity("Activity onResume");
    }

    override fun onPause() {
        super.onPause()
        trackerActivity("Activity onPause");
    }

    override fun setContentView(view: View?) {

        super.setContentView(view)
        setContentViewFitWindow()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setContentViewFitWindow()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        setContentViewFitWindow()
    }

    /**
     * 隐藏底部系统虚拟按键
     */
    fun hideBottomUIMenu() {
        val decor = this.window.decorView
        // These flags overwrite those from setFullLightTheme, so the light status bar flag is
        // dropped; sticky immersive lets bars reappear briefly on swipe.
        decor.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    private fun setContentViewFitWindow() {
    }

    open fun showWatermark(): Boolean {
        return true;
    }


    private fun setWaterMarkView() {
        showWatermark()
    }

    /**
     * 添加水印
     */
    fun addWatermarkView() {
        val content = this.findViewById<ViewGroup>(android.R.id.content)
        // Inserting at index 1 needs at least one existing child, otherwise addView would throw,
        // so call this after setContentView.
        if(content.childCount<1){
            return
        }
        val view = initWatermarkView()
        // The watermark service draws onto the view before it is attached.
        ARouter.getInstance().build("/transsion_watermark/WatermarkService").navigation()
            .let { it as WatermarkInterface }?.let {
                it.showWatermark(view = view)
            }
        // Index 1 places the overlay above the first content child.
        content?.addView(view, 1)
    }

    private fun initWatermarkView(): View {
        val view = View(this)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //设置添加布局被系统窗口（例如状态栏）占据。
        view.fitsSystemWindows = true
        // Not clickable or focusable, so touches pass through to the views beneath.
        view.isClickable = false
        view.isFocusable = false
        return view
    }

    override fun onDestroy() {
        BaseApp.instance.removeActivity(this)
        super.onDestroy()

        hideLoadingDialog()
        loadingDialog = null
        trackerActivity("Activity onDestroy");
    }

    /**
     * 获取EMPNo
     */
    protected fun getEMPNo(): String? {
        // Null when the service returns no info or its held value is null.
        return ssoService?.getSSOInfo()?.value?.empNo
    }

    /**
     * 获取 token
     */
    protected fun getToken(): String? {
        return ssoService?.getSSOToken()?.value;
    }

    /**
     * 获取 RToken
     */
    protected fun getRToken(): String? {
        return ssoService?.getSSORToken()?.value;
    }

    /**
     * 获取 Lang
     */
    protected fun getLang(): String {
        // Returns only the language code of the system locale, such as "en".
        return Languages.getSysLocale().language
    }

    /**
     * 显示加载中的弹出框
     */
    protected fun showLoadingDialog(
        @StringRes msgRes: Int,
        cancelAble: Boolean = false,
        touchCancel: Boolean = false
    ): Dialog? {
        // Resolves the string resource, then reuses the String overload.
        return showLoadingDialog(getString(msgRes), cancelAble, touchCancel)
    }

    protected fun showLoadingDialog(
        msg: String = "",
        cancelAble: Boolean = false,
        touchCancel: Boolean = false
    ): Dialog? {
        // Message and cancel flags are applied only when the dialog is first built; later calls
        // show the existing dialog with its first message.
        if (loadingDialog == null) {
            loadingDialog = TSBaseLoadingDialog(this)
            loadingDialog?.apply {
                setMessage(msg)
                setCancelable(cancelAble)
                setFinishOnTouchOutside(touchCancel);
                setCanceledOnTouchOutside(touchCancel);
            }
        }
        loadingDialog?.show()
        return loadingDialog
    }

    /**
     * 隐藏加载中的弹出框
     */
    protected fun hideLoadingDialog() {
        // Hides only when shown, so repeated calls do nothing.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.hide()
        }
    }

    private fun trackerActivity(action: String) {
        val baseTrackerBean = TrackBaseEntity().apply {
            setAction(action)
            // The custom value is the runtime subclass name, for example "MainActivity", not
            // BaseActivity.
            setCusValue(this@BaseActivity::class.java.simpleName)
        }
        TrackerUtils.sendEvent(baseTrackerBean)
    }
}
