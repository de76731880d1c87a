/*
 * Reports whether a username validation Async has finished, read from its complete property.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.UsernameValidationResponse
import com.vellazo.common.Async

private fun Async<UsernameValidationResponse>.isValidationComplete() = complete
