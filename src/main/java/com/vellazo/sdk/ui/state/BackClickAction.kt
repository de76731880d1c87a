/*
 * Exposes the SDK state's onBackClick as a no-argument callback.
 */
package com.vellazo.sdk.ui.state

@Suppress("detekt:MatchingDeclarationName")
internal fun backClickAction(sdkState: LucraUiSdkState): () -> Unit = sdkState::onBackClick
