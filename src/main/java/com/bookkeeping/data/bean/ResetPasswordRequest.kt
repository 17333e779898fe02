/*
 * Request body carrying only the new privacyPassword, null by default.
 */
package com.bookkeeping.data.bean

class ResetPasswordRequest(
    var privacyPassword: String? = null,
)
