/*
 * Click handler that just invokes the injected updateUsernameClicked callback.
 */
package com.vellazo.sdk.ui.feature.profile

internal class SdkProfileUpdateUsernameClick(
    private val updateUsernameClicked: () -> Unit,
) : () -> Unit {

    override fun invoke() = updateUsernameClicked()
}
