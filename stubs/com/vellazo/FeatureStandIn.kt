// Stand-in helper for the other feature screens: registers a screen's route (its arguments optional, as a query) and shows the screen's name, its arguments and one button per callback.
package com.vellazo

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

/** A stand-in button: its label (the callback's name) and what it calls. */
internal typealias StandInAction = Pair<String, () -> Unit>

/**
 * [base] followed by the given arguments as a query, leaving out null ones; the screen registered
 * by [standInScreen] with the same base matches it.
 */
internal fun standInRoute(base: String, vararg arguments: Pair<String, Any?>): String {
    val given = arguments.filter { it.second != null }
    if (given.isEmpty()) return base
    return base + given.joinToString(separator = "&", prefix = "?") { (name, value) ->
        "$name=${Uri.encode(value.toString())}"
    }
}

/**
 * Registers [route] with [argumentNames] as optional string arguments, so the bare route and any
 * route built by [standInRoute] open it, and popping by the bare route finds it.
 */
internal fun NavGraphBuilder.standInScreen(
    route: String,
    name: String,
    argumentNames: List<String> = emptyList(),
    actions: (arguments: Map<String, String?>) -> List<StandInAction>,
) {
    val pattern = if (argumentNames.isEmpty()) {
        route
    } else {
        route + argumentNames.joinToString(separator = "&", prefix = "?") { "$it={$it}" }
    }
    composable(
        route = pattern,
        arguments = argumentNames.map {
            navArgument(it) {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            }
        },
    ) { entry ->
        val arguments = argumentNames.associateWith { entry.arguments?.getString(it) }
        StandInScreen(name, arguments, actions(arguments))
    }
}

/** Same, named after the destination object (its class name without "Destination"). */
internal fun NavGraphBuilder.standInScreen(
    destination: LucraNavigationDestination,
    argumentNames: List<String> = emptyList(),
    actions: (arguments: Map<String, String?>) -> List<StandInAction>,
) = standInScreen(
    route = destination.route,
    name = destination.javaClass.simpleName.removeSuffix("Destination"),
    argumentNames = argumentNames,
    actions = actions,
)

@Composable
private fun StandInScreen(
    name: String,
    arguments: Map<String, String?>,
    actions: List<StandInAction>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = name, style = MaterialTheme.typography.titleLarge)
        arguments.forEach { (argument, value) ->
            if (value != null) Text(text = "$argument: $value")
        }
        actions.forEach { (label, action) ->
            Button(onClick = action) { Text(text = label) }
        }
    }
}
