/*
 * Shows the security menu screen, reported as the PATTERN security type. After the layout is
 * inflated, the fingerprint row appears only when BiometricHelper reports biometrics as enabled.
 * Tapping the fingerprint row or the pattern row swaps the matching fragment into
 * ts_security_container through display.
 */
package com.transsion.security.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.transsion.security.R
import com.transsion.security.extensions.display
import com.transsion.security.util.biometric.BiometricHelper
import com.transsion.tsrouter.security.SecurityType

internal class TSSecurityFragment : SecurityBaseFragment() {
    override fun getSecurityType(): SecurityType = SecurityType.PATTERN

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ts_security_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.ts_security_title_main)
        val biometricHelper = BiometricHelper(this)
        // GONE rather than INVISIBLE, so the hidden fingerprint row takes no space and the pattern
        // row moves up.
        requireView().findViewById<LinearLayout>(R.id.ts_security_fingerprint).visibility =
            if (biometricHelper.biometricEnable()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.ts_security_fingerprint).setOnClickListener {
            // The host activity must be an AppCompatActivity, since this cast throws for any other
            // host.
            display(activity as AppCompatActivity, R.id.ts_security_container, TSBiometricFragment())
        }
        requireView().findViewById<LinearLayout>(R.id.ts_security_pattern).setOnClickListener {
            display(activity as AppCompatActivity, R.id.ts_security_container, TSPatternFragment())
        }
    }
}
