// Stand-in for the SDK's reward service: holds the host's reward provider, if one was registered.
package com.vellazo.data.reward

class RewardService {

    /** Set by the host to offer rewards; null means no provider. */
    var rewardProvider: Any? = null

    fun getRewardProvider(): Any? = rewardProvider
}
