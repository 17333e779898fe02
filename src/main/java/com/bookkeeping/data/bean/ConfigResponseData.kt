package com.bookkeeping.data.bean

/** configValue is a JSON text (the version info); status 1 means enabled. */
class ConfigResponseData(
    var configValue: String? = null,
    var status: Int = 0,
)
