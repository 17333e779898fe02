package com.bookkeeping.data.bean

/** An agreement page: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
class ConfigInfo(
    var protocolType: Int? = null,
    var protocolUrl: String? = null,
)
