// Stand-in for the SDK's analytics model: an event, and the page/component/action parts an event is built from.
package com.vellazo.logger.model

data class AnalyticEvent(
    val name: String,
    val properties: Map<String, String> = emptyMap(),
)

enum class AnalyticsPages {
    Profile,
}

enum class AnalyticsActions {
    Viewed,
    Pressed,
}

data class AnalyticParts(
    val page: AnalyticsPages,
    val component: String = "",
    val action: AnalyticsActions = AnalyticsActions.Viewed,
) {
    /** For example "Profile_AddFunds_Pressed", or "Profile_Viewed" without a component. */
    fun toEvent(): AnalyticEvent = AnalyticEvent(
        name = listOf(page.name, component, action.name).filter { it.isNotEmpty() }.joinToString("_"),
        properties = buildMap {
            put("page", page.name)
            if (component.isNotEmpty()) put("component", component)
            put("action", action.name)
        },
    )
}
