package com.bookkeeping.data.bean

/** Body of getConfigInfo; configKey names the config entry, e.g. "version_message_info". */
class AppVersionRequest(
    var appSource: String? = null,
    var channelName: String? = null,
    var configKey: String? = null,
)
