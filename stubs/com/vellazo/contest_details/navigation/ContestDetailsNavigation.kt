// Stand-in for the contest details feature's navigation: its destination keyed by contest id and a screen with a button per callback.
package com.vellazo.contest_details.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.NavigationBackStrategy
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object ContestDetailsDestination : LucraNavigationDestination {
    override val route: String = "contest_details"

    fun createRoute(
        contestId: String,
        navigationBackStrategy: NavigationBackStrategy? = null,
    ): String = standInRoute(route, "contestId" to contestId, "navigationBackStrategy" to navigationBackStrategy)
}

fun NavGraphBuilder.contestDetailsRoute(
    onBackClick: (NavigationBackStrategy) -> Unit,
    onNavigateToCreateSimilarContest: (String?) -> Unit,
    onNavigateToVerificationLanding: (VerificationProcedure) -> Unit,
    onNavigateAddFundsDetails: () -> Unit,
) = standInScreen(ContestDetailsDestination, listOf("contestId", "navigationBackStrategy")) { arguments ->
    listOf(
        "onBackClick" to {
            onBackClick(
                arguments["navigationBackStrategy"]?.let(NavigationBackStrategy::valueOf)
                    ?: NavigationBackStrategy.LAST_DESTINATION,
            )
        },
        "onNavigateToCreateSimilarContest" to { onNavigateToCreateSimilarContest(arguments["contestId"]) },
        "onNavigateToVerificationLanding" to {
            onNavigateToVerificationLanding(VerificationProcedure.FullKYCVerification)
        },
        "onNavigateAddFundsDetails" to onNavigateAddFundsDetails,
    )
}
