/*
 * One-call layer over RemoteDataSource.translate, which sends the access token, the parts map and
 * the image part to the service.
 */
package app.data.core.repository

import app.data.core.repository.remote.RemoteDataSource
import com.bookkeeping.data.bean.TranslationResponse
import com.app.network.model.result.ApiResult

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationDataSource(private val remoteDataSource: RemoteDataSource) {
    /**
     * parts is named but stays in its own position, so the positional imagePart after it still
     * binds to the third parameter.
     */
    suspend fun translate(accessToken: String, parts: HashMap<String, RequestBody> , imagePart: MultipartBody.Part): ApiResult<TranslationResponse> {
        // Passes all three arguments straight through and returns the result without inspecting
        // success or failure.
        return remoteDataSource.translate(accessToken, parts = parts, imagePart)
    }
}
