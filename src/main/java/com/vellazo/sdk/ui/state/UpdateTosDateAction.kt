/*
 * Exposes the terms view model's updateTosDate as a no-argument callback.
 */
package com.vellazo.sdk.ui.state

import com.vellazo.sdk.ui.components.terms_and_conditions.TermsAndConditionsViewModel

@Suppress("detekt:MatchingDeclarationName")
internal fun updateTosDateAction(viewModel: TermsAndConditionsViewModel): () -> Unit = viewModel::updateTosDate
