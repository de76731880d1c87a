/*
 * Bundles the error screen's texts, click handlers and an optional log message.
 */
package com.vellazo.sdk.ui.state

internal data class InitializationErrorUi(
    val message: String,
    val supportingMessage: String?,
    val primaryButtonText: String,
    val onPrimaryClick: () -> Unit,
    val onBackClick: () -> Unit,
    val logMessage: String? = null,
)
