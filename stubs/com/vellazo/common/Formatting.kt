// Stand-in for the SDK's number formatting: an amount with exactly two decimals.
package com.vellazo.common

import java.math.BigDecimal
import java.math.RoundingMode

/** For example 12.345 -> "12.35", 3.0 -> "3.00". */
fun roundTwoDecimalString(value: Double): String =
    BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()
