package com.bookkeeping.data.bean

/** uuid is the one wxAuth returned for a WeChat user without a phone. */
class BindMobileRequest(
    var verifyCode: String? = null,
    var mobile: String? = null,
    var uuid: String? = null,
)
