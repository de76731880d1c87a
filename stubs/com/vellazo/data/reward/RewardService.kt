// Stand-in for the SDK's reward service: holds the host's reward provider, if one was registered.
package com.vellazo.data.reward

class RewardService {

    private var provider: Any? = null

    fun getRewardProvider(): Any? = provider
}
