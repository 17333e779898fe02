package com.common.network.response

/**
 * The server's envelope: 200 means success. [data] is typed `T` (not `T?`) because callers read
 * it without a null check (e.g. `result.data.size`, `xRes.data.totalAmount`); it stays null when
 * the server sends none.
 */
class BaseResponse<T>(
    var code: Int = 0,
    var message: String = "",
    @Suppress("UNCHECKED_CAST") var data: T = null as T,
)
