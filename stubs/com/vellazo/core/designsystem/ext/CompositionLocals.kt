// Stand-in for the design system's composition locals: the hosting fragment and whether it is a dialog.
package com.vellazo.core.designsystem.ext

import androidx.compose.runtime.compositionLocalOf
import androidx.fragment.app.Fragment

val LocalFragment = compositionLocalOf<Fragment?> { null }

val LocalIsDialog = compositionLocalOf { false }
