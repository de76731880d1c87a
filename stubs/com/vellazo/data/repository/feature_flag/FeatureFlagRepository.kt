// Stand-in for the SDK's feature-flag repository: answers gate checks and demographic properties from the in-memory store.
package com.vellazo.data.repository.feature_flag

import com.vellazo.DemographicUserProperties
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.store.LucraStore

class FeatureFlagRepository {

    suspend fun checkGate(gate: Gate): Boolean = gate in LucraStore.enabledGates

    suspend fun getDemographicUserProperties(): DemographicUserProperties =
        LucraStore.demographicUserProperties
}
