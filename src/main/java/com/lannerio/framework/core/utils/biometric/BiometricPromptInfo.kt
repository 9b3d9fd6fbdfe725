package com.lannerio.framework.core.utils.biometric

/**
 * Represents info showed on [BiometricPrompt] dialog.
 *
 * @param title A title shown on a prompt for given authentication request.
 * @param subtitle A subtitle shown on a prompt for given authentication request.
 * @param description A description shown on a prompt for given authentication request.
 * @param negativeButtonText A negative button text shown on a prompt for given authentication
 * request.
 * @param confirmationRequired Whether user confirmation is required. Defaults to true.
 */
data class BiometricPromptInfo(
        val title: String,
        val negativeButtonText: String,
        val subtitle: String? = null,
        val description: String? = null,
        val confirmationRequired: Boolean = true
)
