package app.data.core.repository

import app.data.core.repository.remote.RemoteDataSource
import com.bookkeeping.data.bean.TranslationResponse
import com.app.network.model.result.ApiResult

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationRepository(private val cameraRepositor: RemoteDataSource) {
    suspend fun translate(image: String, headerMap: HashMap<String, RequestBody> , map: MultipartBody.Part): ApiResult<TranslationResponse> {
        // Passes all three arguments straight through and returns the result without inspecting
        // success or failure.
        return cameraRepositor.translate(image, headerMap = headerMap, map)
    }
}
