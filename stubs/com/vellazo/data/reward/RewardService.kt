// Stand-in for the SDK's reward service: holds the host's reward provider, if one was registered.
package com.vellazo.data.reward

class RewardService {

    private var provider: Any? = null

    /** Set by the host to offer rewards; null removes it. */
    fun setRewardProvider(provider: Any?) {
        this.provider = provider
    }

    fun getRewardProvider(): Any? = provider
}
