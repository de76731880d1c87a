// Stand-in for the SDK's back-navigation strategy handed to back callbacks of detail and creation screens.
package com.vellazo

enum class NavigationBackStrategy {
    ORIGIN_DESTINATION,
    LAST_DESTINATION,
    EXIT_SDK_FLOW,
}
