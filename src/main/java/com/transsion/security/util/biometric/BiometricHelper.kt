package com.transsion.security.util.biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.transsion.security.entity.BiometricPromptInfo

/**
 * The system biometric prompt (androidx.biometric) for a screen of the app lock.
 */
class BiometricHelper(private val fragment: Fragment) {

    companion object {
        private const val AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK
    }

    /**
     * Whether the device has biometric hardware with a biometric enrolled.
     */
    fun biometricEnable(): Boolean {
        return BiometricManager.from(fragment.requireContext())
            .canAuthenticate(AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Shows the prompt; [onSuccess] runs on the main thread once a biometric is recognised. Errors
     * and cancels are left to the prompt, which shows them itself.
     */
    fun showBiometricPrompt(info: BiometricPromptInfo, onSuccess: () -> Unit) {
        val prompt = BiometricPrompt(
            fragment,
            ContextCompat.getMainExecutor(fragment.requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    onSuccess()
                }
            })
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(info.title)
            .setSubtitle(info.subtitle)
            .setDescription(info.description)
            .setNegativeButtonText(info.negativeButtonText)
            .setConfirmationRequired(info.confirmationRequired)
            .setAllowedAuthenticators(AUTHENTICATORS)
            .build()
        prompt.authenticate(promptInfo)
    }
}
