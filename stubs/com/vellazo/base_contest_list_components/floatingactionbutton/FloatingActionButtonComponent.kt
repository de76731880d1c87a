// Stand-in for the SDK's create-matchup button: signed out it asks to log in, signed in it starts a sports or games matchup.
package com.vellazo.base_contest_list_components.floatingactionbutton

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class FloatingActionButtonViewModel(deps: SdkDependencies) : ViewModel() {
    val isSignedIn: StateFlow<Boolean> = deps.authManager.isSignedIn()
        .map { it() == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, deps.authManager.isSignedIn().value() == true)

    val allowedContestTypes: StateFlow<AllowedContestTypeConfiguration> =
        deps.configurationRepository.getLatestConfiguration()
            .map { config ->
                config?.let { AllowedContestTypeConfiguration.toAllowedContestTypeConfiguration(it) }
                    ?: AllowedContestTypeConfiguration.Both.default()
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, AllowedContestTypeConfiguration.Both.default())

    class Factory(private val deps: SdkDependencies) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FloatingActionButtonViewModel(deps) as T
    }
}

/**
 * Signed out, a tap calls [onLogin]. Signed in, a tap starts the one allowed contest kind, or opens a menu with both.
 */
@Composable
fun FloatingActionButtonComponent(
    onSportsMatchup: () -> Unit,
    onGamesMatchup: () -> Unit,
    onLogin: () -> Unit,
    viewModel: FloatingActionButtonViewModel = viewModel(
        factory = FloatingActionButtonViewModel.Factory(LocalSdkDependencies.current),
    ),
    styleGuide: LucraStyleGuide = provideStyleGuide(),
) {
    val isSignedIn by viewModel.isSignedIn.collectAsState()
    val allowed by viewModel.allowedContestTypes.collectAsState()
    var menuOpen by remember { mutableStateOf(false) }

    Box {
        FloatingActionButton(
            containerColor = styleGuide.colors.primary,
            contentColor = styleGuide.colors.onPrimary,
            onClick = {
                when {
                    !isSignedIn -> onLogin()
                    allowed is AllowedContestTypeConfiguration.SYW -> onSportsMatchup()
                    allowed is AllowedContestTypeConfiguration.GYP -> onGamesMatchup()
                    else -> menuOpen = true
                }
            },
        ) {
            Text(if (isSignedIn) "Create Matchup" else "Log In")
        }
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            DropdownMenuItem(
                text = { Text("Sports Matchup") },
                onClick = {
                    menuOpen = false
                    onSportsMatchup()
                },
            )
            DropdownMenuItem(
                text = { Text("Games Matchup") },
                onClick = {
                    menuOpen = false
                    onGamesMatchup()
                },
            )
        }
    }
}
