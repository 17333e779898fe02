/*
 * Delegates to RemoteDataSource: the login map becomes the phoneLogin body and the SMS body goes
 * to sendAuthSms. Failures arrive as ErrorMessage, built in RemoteDataSource.
 */
package app.data.core.repository

import app.data.core.repository.remote.RemoteDataSource
import com.bookkeeping.data.bean.UserInfo
import com.app.network.model.result.ApiResult
import okhttp3.RequestBody

class LoginDataSource(private val loginJZRemoteDataSource: RemoteDataSource) {


    /**
     * Returns the data source result as is, whether success or failure.
     */
    suspend fun login(map: Map<String,Any>): ApiResult<UserInfo>{
        return loginJZRemoteDataSource.login(map)
    }
    /**
     * The SMS request body is forwarded unchanged, and any result is returned as is.
     */
    suspend fun getSMS(request: RequestBody): ApiResult<Any> {
        return loginJZRemoteDataSource.getSms(request)
    }
}
