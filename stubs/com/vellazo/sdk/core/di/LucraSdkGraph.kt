// Stand-in for the SDK's object graph: one instance of every repository and service, all working on the in-memory store.
package com.vellazo.sdk.core.di

import com.vellazo.auth.AuthManager
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.data.common.SdkInitializationState
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.UserStatsRepository
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.data.reward.RewardService
import com.vellazo.data.util.app_version.AppWarningMonitor
import com.vellazo.data.util.network.NetworkMonitor
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.di.SdkDependencies
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.sdk.core.trackman.TrackmanLinkingService
import com.vellazo.sdk.core.user.UserService

class LucraSdkGraph(
    override val lucraLogger: LucraLogger = LucraLogger(),
    val lucraStyleGuide: LucraStyleGuide = LucraStyleGuide(),
) : SdkDependencies {
    override val authManager = AuthManager()
    override val userRepository = UserRepository()
    override val userStatsRepository = UserStatsRepository()
    override val configurationRepository = ConfigurationRepository()
    override val contestRepository = ContestRepository()
    override val featureFlagRepository = FeatureFlagRepository()
    override val tournamentRepository = TournamentRepository()
    override val achievementRepository = AchievementRepository()
    override val rewardService = RewardService()
    override val sdkInitializationState = SdkInitializationState()
    override val eventService = EventService()
    override val deviceSecurity = DeviceSecurity()

    val userService = UserService(tournamentRepository, achievementRepository)
    val networkMonitor = NetworkMonitor()
    val appWarningMonitor = AppWarningMonitor()
    val trackmanLinkingService = TrackmanLinkingService()
    val convertToCreditService = ConvertToCreditService()
    val deeplinkProvider = DeeplinkProvider()
}

/** Holds the host's convert-to-credit provider; null when none is set. */
class ConvertToCreditService {
    private var provider: Any? = null

    fun setConvertToCreditProvider(provider: Any?) {
        this.provider = provider
    }

    fun getConvertToCreditProvider(): Any? = provider
}

/** Holds the host's deeplink transformer, which Games flows need to build their links. */
class DeeplinkProvider {
    /** Turns an SDK deeplink into one the host app can open; null when the host set none. */
    var transformer: ((String) -> String)? = null

    fun isTransformerAvailable(): Boolean = transformer != null
}
