package com.app.main.repository

import androidx.lifecycle.MutableLiveData

import com.common.network.bean.FeedbackRequest
import com.common.network.bean.result.ApiResult
import com.app.main.repository.base.BaseRepository

import app.data.remote.api.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackRepository(
    private val JDFeedbackRepository: ApiService
) : BaseRepository() {
    val feedback = MutableLiveData<String>()

    fun getFeedback(beanJD: FeedbackRequest) = launchRequest {
        // withContext resumes on the caller's context, so feedback.value is set off the IO
        // dispatcher.
        val s = withContext(Dispatchers.IO) {
            JDFeedbackRepository.getFeedback(beanJD)
        }
        // Only a success result updates feedback; any other result leaves the previous value, so
        // observers get nothing.
        if (s is ApiResult.Success)  {
            feedback.value = s.data
        }
    }

}
