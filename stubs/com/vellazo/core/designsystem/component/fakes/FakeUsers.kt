// Stand-in for the design system's preview fakes: a signed-in user with private account info.
package com.vellazo.core.designsystem.component.fakes

import com.vellazo.LucraUser

val fakeLucraUserWithPrivateInfo: LucraUser = LucraUser(
    id = "preview-user",
    username = "previewplayer",
    privateInfo = LucraUser.PrivateInfo(balance = 125.5, bonusBalance = 10.0),
)
