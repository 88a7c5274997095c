package com.transsion.security.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.security.R
import com.transsion.security.TSSecurityActivity
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.sso.SSOResult

/**
 * The way out when the lock can't be passed (pattern forgotten, fingerprint not recognised, no
 * tries left): the user proves who they are with the login password, checked by the SSO service;
 * then the stored lock is dropped and the host shows the chooser to set a new one.
 */
class VerificationFragment : DialogFragment() {

    private val ssoService by lazy {
        ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ts_security_verification_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = activity as TSSecurityActivity
        val status = view.findViewById<AppCompatTextView>(R.id.ts_security_verification_status)
        view.findViewById<AppCompatTextView>(R.id.ts_security_verification_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.ts_security_verification_confirm).setOnClickListener {
            val pwd = view.findViewById<AppCompatEditText>(R.id.ts_security_verification_pwd).text?.toString()
            ssoService.ssoLogin(host.empNo, pwd).observe(viewLifecycleOwner) { result ->
                when (result) {
                    is SSOResult.Success -> {
                        host.clear()
                        host.reCreate()
                    }
                    is SSOResult.HttpError -> status.setText(R.string.ts_security_verification_network)
                    else -> status.setText(R.string.ts_security_verification_error)
                }
            }
        }
    }
}
