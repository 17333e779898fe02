/*
 * Requests an SMS code and performs login, each in a coroutine from the base class's launch, with
 * the network call moved to Dispatchers.IO and its result posted to a LiveData field afterwards.
 * Observers read those fields, and the returned Job allows cancellation.
 */
package com.obvovel.xcvzxvare.reqrwerw

import androidx.lifecycle.MutableLiveData
import app.data.core.repository.LoginDataSource
import com.bookkeeping.data.bean.UserInfo
import com.app.network.model.result.ApiResult
import com.obvovel.xcvzxvare.reqrwerw.tetrejsj.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class LoginViewModel(private val loginDataSource: LoginDataSource) : BaseViewModel() {

    /**
     * Set only on success, so a failed SMS request leaves the old value and notifies no one.
     */
    val smsResult = MutableLiveData<Any>()
    val loginResult = MutableLiveData<UserInfo>()

    fun requestSms(phoneNumber: RequestBody): Job {
        return launch {
            val result = withContext(Dispatchers.IO) {
                loginDataSource.getSMS(phoneNumber)
            }
            if (result is ApiResult.Success) {
                smsResult.value = result.data
            }
        }
    }

    fun login(map: Map<String, Any>): Job {
        return launch {
            val result = withContext(Dispatchers.IO) {
                loginDataSource.login(map)
            }
            if (result is ApiResult.Success) {
                loginResult.value = result.data
            } else {
                // Any non-success result posts null, so observers can tell that the login failed.
                loginResult.value = null
            }
        }
    }
}
