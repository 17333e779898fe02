/*
 * Each public call hands its service call to result, which turns the BaseResponse envelope or a
 * thrown exception into one ApiResult.
 */
package app.data.core.repository.remote

import app.api.config.ApiClient
import com.app.network.model.result.ApiResult
import com.bookkeeping.data.bean.FeedbackRequest
import com.bookkeeping.data.bean.TranslationResponse
import com.bookkeeping.data.bean.UserInfo
import com.common.network.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The server calls of the login, feedback and translation repositories, each answer as an
 * ApiResult.
 */
class RemoteDataSource {

    /**
     * A getter, so every call builds a new ApiClient(1) and with it a new Retrofit and OkHttp
     * client.
     */
    private val service get() = ApiClient(1).createService()

    suspend fun login(map: Map<String, Any>): ApiResult<UserInfo> = result { service.phoneLogin(map) }

    suspend fun getSms(request: RequestBody): ApiResult<Any> = result { service.sendAuthSms(request) }

    suspend fun feedback(request: FeedbackRequest): ApiResult<String> = result { service.addFeedback(request) }

    suspend fun translate(accessToken: String, parts: HashMap<String, RequestBody>, part: MultipartBody.Part): ApiResult<TranslationResponse> =
        result { service.translate(accessToken, parts, part) }

    private suspend fun <T> result(call: suspend () -> BaseResponse<T>): ApiResult<T> = try {
        val response = call()
        // Only code 200 is success: e.g. code 500 with message m gives ErrorMessage(500, m).
        if (response.code == 200) ApiResult.Success(response.data) else ApiResult.ErrorMessage(response.code, response.message)
    } catch (e: Exception) {
        // Network and parse failures become code -1 with the exception text, so callers get a
        // result instead of the exception.
        ApiResult.ErrorMessage(-1, e.toString())
    }
}
