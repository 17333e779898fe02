package com.bookkeeping.data.bean

/** The version info the server keeps as a JSON string under "version_message_info". */
data class VersionInfo(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null,
)
