/*
 * Semantics block that sets the ConstraintLayout measurer as the node's designInfoProvider,
 * exposing layout design info through the semantics tree.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

internal class SemanticsDesignInfoSetter(
    private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
