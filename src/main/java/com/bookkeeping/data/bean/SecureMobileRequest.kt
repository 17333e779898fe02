/*
 * Request body of a mobile number and its verification code.
 */
package com.bookkeeping.data.bean

class SecureMobileRequest(
    var mobile: String? = null,
    var verifyCode: String? = null,
)
