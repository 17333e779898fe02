package com.bookkeeping.data.bean

/** The current user (or tourist). activeDayCnt is the number of days with bookkeeping. */
class UserInfo(
    var token: String? = null,
    var phoneNumber: String? = null,
    var uuid: String? = null,
    var nickname: String? = null,
    var headPicture: String? = null,
    var activeDayCnt: Int = 0,
)
