/*
 * Keeps one shared composable lambda that draws the powered-by banner 200dp wide with end and
 * bottom padding of 30dp.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.PoweredByLucraBanner

internal object ComposableSingletonsSdkProfileScreen {

  val poweredByBanner: @Composable () -> Unit = {
    PoweredByLucraBanner(modifier = Modifier.width(width = 200.dp).padding(end = 30.dp, bottom =
    30.dp))
  }
}
