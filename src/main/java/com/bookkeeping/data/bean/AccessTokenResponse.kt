package com.bookkeeping.data.bean

/** Body of getAccessToken (not wrapped in BaseResponse). No caller reads a field yet. */
class AccessTokenResponse
