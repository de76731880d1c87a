// Stand-in for the SDK's device-security check: whether the device has a screen lock set.
package com.vellazo.devicesecurity

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context

class DeviceSecurity {
    fun isDeviceSecured(activity: Activity): Boolean {
        val keyguard = activity.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager ?: return false
        return keyguard.isDeviceSecure
    }
}
