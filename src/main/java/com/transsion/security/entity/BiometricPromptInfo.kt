/*
 * Holds the text and confirmation flag given to a biometric prompt.
 */
package com.transsion.security.entity

data class BiometricPromptInfo(
    val title: String,
    val negativeButtonText: String,
    val subtitle: String? = null,
    val description: String? = null,
    val confirmationRequired: Boolean = true,
)
