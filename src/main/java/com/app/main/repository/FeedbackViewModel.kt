/*
 * sendFeedback runs the data source call on the IO dispatcher and sets the data of a successful
 * result on the feedback LiveData for the screen to observe.
 */
package com.app.main.repository

import androidx.lifecycle.MutableLiveData

import com.bookkeeping.data.bean.FeedbackRequest
import com.app.network.model.result.ApiResult
import com.obvovel.xcvzxvare.reqrwerw.tetrejsj.BaseViewModel

import app.data.core.repository.FeedbackDataSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(
    private val dataSource: FeedbackDataSource
) : BaseViewModel() {
    /**
     * Starts with no value until the first successful send.
     */
    val feedback = MutableLiveData<String>()

    fun sendFeedback(request: FeedbackRequest) = launch {
        // withContext resumes on the caller's context, so feedback.value is set off the IO
        // dispatcher.
        val result = withContext(Dispatchers.IO) {
            dataSource.feedback(request)
        }
        // Only a success result updates feedback; any other result leaves the previous value, so
        // observers get nothing.
        if (result is ApiResult.Success)  {
            feedback.value = result.data
        }
    }

}
