/*
 * Sits between FeedbackViewModel and RemoteDataSource; its one call delegates, and the remote
 * layer already turns non-200 codes and exceptions into ErrorMessage.
 */
package app.data.core.repository

import app.data.core.repository.remote.RemoteDataSource
import com.bookkeeping.data.bean.FeedbackRequest
import com.app.network.model.result.ApiResult

class FeedbackDataSource(private val feedbackJZRemoteDataSource: RemoteDataSource) {
    /**
     * Hands back the data source result as is, so callers handle both outcomes.
     */
    suspend fun feedback( feedbackRequest: FeedbackRequest): ApiResult<String> {
        return feedbackJZRemoteDataSource.feedback(feedbackRequest)
    }
}
