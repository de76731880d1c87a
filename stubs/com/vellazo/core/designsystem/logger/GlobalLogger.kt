// Stand-in for the design system's global analytics logger slot, set by the host-facing entry point.
package com.vellazo.core.designsystem.logger

import com.vellazo.logger.ApplicationLucraLogger

var globalApplicationLucraLogger: ApplicationLucraLogger? = null
