/*
 * Hosts the security-setup screen for one employee number and picks the fragment to show from the
 * security type saved for that number. The saved type lives in an MMKV store under a key made from
 * SECURITY_CACHE_KEY plus empNo. It is mirrored in cacheType, so exist(), save() and clear() keep
 * the store and the field in step. When no type is saved and a sub-fragment is showing, both the
 * top-bar back button and the hardware back key return to the main TSSecurityFragment. Otherwise
 * the top-bar button closes the screen. The window is marked secure, which blocks screenshots.
 */
package com.transsion.security

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.mmkv.MMKV
import com.transsion.security.extensions.dismiss
import com.transsion.security.extensions.display
import com.transsion.security.fragment.TSBiometricFragment
import com.transsion.security.fragment.TSPatternFragment
import com.transsion.security.fragment.TSSecurityFragment
import com.transsion.tsbase.ui.activity.BaseActivity
import com.transsion.tsrouter.security.SecurityType

class TSSecurityActivity : BaseActivity() {

    companion object {
        private const val SECURITY_CACHE_KEY = "ts_security_cache_"
    }

    var empNo: String? = null
    /**
     * Holds the ordinal of the saved SecurityType, or -1 when none is stored. displayFragment()
     * matches it against the type ordinals.
     */
    private var cacheType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ts_security_activity)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // This must run before the store read below, because the key is built from empNo. A null
        // empNo makes the key end in "null".
        empNo = getEMPNo()
        cacheType = getSecurityMMKV().decodeInt(getSecurityMMKVKey(), -1)
        findViewById<AppCompatImageView>(R.id.ts_security_topbar_back).setOnClickListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.ts_security_container)
            if (fragment != null && !exist() && fragment !is TSSecurityFragment) {
                setTitle(R.string.ts_security_title_main)
                dismiss(this, fragment)
            } else {
                finish()
            }
        }
        displayFragment()
    }

    fun exist(): Boolean{
        return cacheType != -1
    }

    /**
     * Because the ordinal is stored, reordering the SecurityType constants would map saved values
     * to different types.
     */
    fun save(type: SecurityType): Boolean{
        getSecurityMMKV().encode(getSecurityMMKVKey(), type.ordinal)
        cacheType = type.ordinal
        return true
    }

    fun clear(): Boolean {
        getSecurityMMKV().remove(getSecurityMMKVKey())
        cacheType = -1
        return true
    }

    /**
     * Opens the store whose id is this class's simple name in single-process mode, so every call
     * reaches the same store.
     */
    private fun getSecurityMMKV(): MMKV {
        return MMKV.defaultMMKV(MMKV.SINGLE_PROCESS_MODE, javaClass.simpleName)
    }

    private fun getSecurityMMKVKey(): String {
        return SECURITY_CACHE_KEY + empNo
    }

    override fun setTitle(titleId: Int){
        findViewById<AppCompatTextView>(R.id.ts_security_topbar_title).text = getString(titleId)
    }

    private fun displayFragment(){
        // A saved PATTERN ordinal shows TSPatternFragment, while -1 or any unmatched value falls
        // back to TSSecurityFragment.
        val fragment = when(cacheType){
            SecurityType.PATTERN.ordinal -> TSPatternFragment()
            SecurityType.FINGER.ordinal -> TSBiometricFragment()
            else -> TSSecurityFragment()
        }
        display(this, R.id.ts_security_container, fragment)
    }

    /**
     * Removes every attached fragment, each in its own commit, then shows the fragment matching
     * the current cacheType. Call it after save() or clear() to switch screens.
     */
    fun reCreate(){
        supportFragmentManager.fragments.forEach {
            supportFragmentManager?.beginTransaction()
                ?.remove(it)?.commit()
        }
        displayFragment()
    }

    fun openNextPage(){
        finish()
        TSecurityViewModel.get().push(SecurityType.NONE)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !exist()) {
            val fragment = supportFragmentManager.findFragmentById(R.id.ts_security_container)
            if (fragment != null && fragment !is TSSecurityFragment) {
                setTitle(R.string.ts_security_title_main)
                dismiss(this, fragment)
                // Skipping super here keeps this back press from reaching the default handling, so
                // the activity stays open.
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
