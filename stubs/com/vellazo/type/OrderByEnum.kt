// Stand-in for the SDK's feed ordering option.
package com.vellazo.type

enum class OrderByEnum {
    NewestToOldest,
    StartingSoonest,
}
