package com.bookkeeping.data.bean

/** The user's secure settings; an empty privacyPassword means none is set. */
class PasswordData(
    var privacyPassword: String = "",
    var secureMobile: String = "",
)
