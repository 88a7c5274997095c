/*
 * Fingerprint screen of the security flow. It opens the biometric prompt as soon as its view is
 * created and again on each tap of the fingerprint icon, and the helper's callback calls setCache
 * from the base fragment. The prompt title and the visibility of the unrecognized link both depend
 * on exist(). The link opens a VerificationFragment dialog tagged with this screen's security type
 * name.
 */
package com.transsion.security.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.transsion.security.R
import com.transsion.security.entity.BiometricPromptInfo
import com.transsion.security.util.biometric.BiometricHelper
import com.transsion.tsrouter.security.SecurityType

class TSBiometricFragment : SecurityBaseFragment() {
    /**
     * Created lazily on the first prompt and bound to this fragment.
     */
    private val biometricHelper: BiometricHelper by lazy { BiometricHelper(this) }
    override fun getSecurityType(): SecurityType {
        return SecurityType.FINGER
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.ts_security_fingerprint_fragment, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.ts_security_title_fingerprint)
        requireView().findViewById<AppCompatImageView>(R.id.ts_security_fingerprint_verity)
            .setOnClickListener {
                verifyBiometric()
            }
        requireView().findViewById<AppCompatTextView>(R.id.ts_security_fingerprint_unrecognized)
            .setOnClickListener {
                VerificationFragment().showNow((activity as AppCompatActivity).supportFragmentManager, securityType.name)
            }
        // The prompt is shown at once after the listeners are set, without waiting for a tap.
        verifyBiometric()
        // Visibility is set after the prompt call, from the same exist() check that chose the
        // title.
        if(exist()){
            requireView().findViewById<AppCompatTextView>(R.id.ts_security_fingerprint_unrecognized).visibility = View.VISIBLE
        }else{
            requireView().findViewById<AppCompatTextView>(R.id.ts_security_fingerprint_unrecognized).visibility = View.GONE
        }
    }

    private fun verifyBiometric(){
        biometricHelper.showBiometricPrompt(
            BiometricPromptInfo(
                title = if(exist()) getString(R.string.ts_security_fingerprint_verify) else getString(R.string.ts_security_fingerprint),
                negativeButtonText = getString(R.string.ts_security_fingerprint_cacel),
            )){
            setCache()
        }
    }
}
