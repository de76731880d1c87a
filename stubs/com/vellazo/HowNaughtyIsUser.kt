// Stand-in for the SDK's app-standing check: Nice, or blocked (for example an app version that must be updated).
package com.vellazo

enum class HowNaughtyIsUser {
    Nice,
    Naughty,
}
