// Stand-in for the design system's icon set: drawable ids of the placeholder icons in res/drawable.
package com.vellazo.core.designsystem.icon

import androidx.annotation.DrawableRes
import com.vellazo.sdk.ui.R

object LucraIcons {
    @DrawableRes val closeIcon: Int = R.drawable.lucra_icon_close
    @DrawableRes val alert: Int = R.drawable.lucra_icon_alert
    @DrawableRes val settings: Int = R.drawable.lucra_icon_settings
    @DrawableRes val avatarIcon: Int = R.drawable.lucra_icon_avatar
    @DrawableRes val errorIcon: Int = R.drawable.lucra_icon_error
    @DrawableRes val editIcon: Int = R.drawable.lucra_icon_edit
}
