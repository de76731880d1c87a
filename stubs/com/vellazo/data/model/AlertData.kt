// Stand-in for the SDK's simple alert content: a title and the texts of its confirm and dismiss buttons.
package com.vellazo.data.model

data class AlertData(
    val title: String,
    val confirmButtonText: String,
    /** No dismiss button when null. */
    val dismissButtonText: String?,
) {
    // As the public feed's alert reads it: the title as its header, the dismiss text (for example
    // an error's message) as its paragraph, the confirm text on its second button.
    val message: String get() = title
    val action: String? get() = dismissButtonText
    val subtitle: String get() = confirmButtonText
}
