/*
 * ErrorMessage code -1 comes from a thrown exception in RemoteDataSource; other codes are the
 * server's.
 */
package com.app.network.model.result

/**
 * What a data source call gave: the data of a successful answer, or the error message.
 */
sealed class ApiResult<out T> {
    class Success<out T>(val data: T) : ApiResult<T>()
    class ErrorMessage(val code: Int, val message: String) : ApiResult<Nothing>()
}
