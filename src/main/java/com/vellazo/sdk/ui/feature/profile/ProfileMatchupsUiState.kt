/*
 * Models profile matchups as loading, failed, or shown with its loaded matchups data.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.profile.matchups.ProfileMatchups

internal sealed interface ProfileMatchupsUiState {

    data object Loading : ProfileMatchupsUiState

    data object LoadFailed : ProfileMatchupsUiState

    data class Shown(val data: ProfileMatchups) : ProfileMatchupsUiState
}
