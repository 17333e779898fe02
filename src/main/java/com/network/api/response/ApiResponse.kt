package com.network.api.response

import com.common.network.response.BaseResponse

/** The server's envelope where the caller reads code, message and an untyped data. */
typealias ApiResponse = BaseResponse<Any>
