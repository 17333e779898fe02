/*
 * Request body carrying the password and its confirmation, both null by default.
 */
package com.bookkeeping.data.bean

class SetPasswordRequest(
    var privacyPassword: String? = null,
    var confirmPrivacyPassword: String? = null,
)
