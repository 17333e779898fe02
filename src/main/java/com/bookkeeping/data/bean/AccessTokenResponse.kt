package com.bookkeeping.data.bean

/** Body of getAccessToken (not wrapped in BaseResponse). */
class AccessTokenResponse(val access_token: String?, val expires_in: Long?)
