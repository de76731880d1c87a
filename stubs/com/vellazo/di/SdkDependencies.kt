// Stand-in for the SDK's dependency container: the services the screens read, and the one CompositionLocal that carries them.
package com.vellazo.di

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.vellazo.auth.AuthManager
import com.vellazo.data.common.SdkInitializationState
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.UserStatsRepository
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.data.reward.RewardService
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger

interface SdkDependencies {
    val authManager: AuthManager
    val userRepository: UserRepository
    val userStatsRepository: UserStatsRepository
    val configurationRepository: ConfigurationRepository
    val contestRepository: ContestRepository
    val featureFlagRepository: FeatureFlagRepository
    val tournamentRepository: TournamentRepository
    val achievementRepository: AchievementRepository
    val rewardService: RewardService
    val sdkInitializationState: SdkInitializationState
    val eventService: EventService
    val deviceSecurity: DeviceSecurity
    val lucraLogger: LucraLogger
}

val LocalSdkDependencies: ProvidableCompositionLocal<SdkDependencies> = staticCompositionLocalOf {
    error("No SdkDependencies provided: wrap the content in CompositionLocalProvider(LocalSdkDependencies provides graph)")
}
