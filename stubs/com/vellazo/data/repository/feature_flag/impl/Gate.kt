// Stand-in for the SDK's feature gates: the gates the UI checks; which are on is kept in the in-memory store.
package com.vellazo.data.repository.feature_flag.impl

enum class Gate {
    SPREADS_ENABLED,
    SHOW_CAC_BUTTON,
    REAL_MONEY_ACTIONS_ENABLED,
    UNAUTH_HOME_SCREEN_ENABLED,
}
