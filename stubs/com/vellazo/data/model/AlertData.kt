// Stand-in for the SDK's simple alert content: a title and the texts of its confirm and dismiss buttons.
package com.vellazo.data.model

data class AlertData(
    val title: String,
    val confirmButtonText: String,
    /** No dismiss button when null. */
    val dismissButtonText: String?,
)
