package com.vellazo.sdk.ui.feature.profile

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Configures the design info semantics for the `ProfileHeaderScreen`'s `ConstraintLayout`.
 *
 * This function sets the design info provider for the layout, enabling design tools to gather
 * information about the layout structure.
 *
 * @param measurer The `Measurer2` instance providing design info about the layout.
 */
internal class DesignInfoSemantics(private val measurer: Measurer2) :
    Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Exposes the measurer to design tools through semantics. Measurer2 is itself a
        // DesignInfoProvider.
        semantics.designInfoProvider = measurer
    }
}
