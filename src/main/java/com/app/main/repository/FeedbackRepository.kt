package com.app.main.repository

import androidx.lifecycle.MutableLiveData

import com.bookkeeping.data.bean.FeedbackRequest
import com.app.network.model.result.ApiResult
import com.obvovel.xcvzxvare.reqrwerw.tetrejsj.BaseRepository

import app.data.core.repository.FeedbackDataSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackRepository(
    private val JDFeedbackRepository: FeedbackDataSource
) : BaseRepository() {
    val feedback = MutableLiveData<String>()

    fun getFeedback(beanJD: FeedbackRequest) = launchRequest {
        // withContext resumes on the caller's context, so feedback.value is set off the IO
        // dispatcher.
        val s = withContext(Dispatchers.IO) {
            JDFeedbackRepository.feedback(beanJD)
        }
        // Only a success result updates feedback; any other result leaves the previous value, so
        // observers get nothing.
        if (s is ApiResult.Success)  {
            feedback.value = s.data
        }
    }

}
