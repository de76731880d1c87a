/*
 * Click handler that forwards straight to the injected navigateToAchievements callback.
 */
package com.vellazo.sdk.ui.feature.profile

internal class SdkProfileNavigateToAchievementsClick(
    private val navigateToAchievements: () -> Unit,
) : () -> Unit {

    override fun invoke() = navigateToAchievements()
}
