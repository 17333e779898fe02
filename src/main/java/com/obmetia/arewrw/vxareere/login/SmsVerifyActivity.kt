/*
 * Runs the SMS verification step of binding a phone number. On creation it reads the phone, uuid
 * and tag from the intent, asks the view model to send a code, and starts a one-second countdown
 * that controls when a resend is allowed. When every code field is filled, the code, phone and
 * uuid go to the bind endpoint in a coroutine. On success it stores the user and token, posts a
 * LoginEvent with the tag and closes. onDestroy unregisters, cancels the request and clears the
 * handler so none of them touch destroyed views.
 */
package com.obmetia.arewrw.vxareere.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.TextView

import com.bookkeep.app.ui.base.BaseVmActivity
import com.bookkeeping.data.bean.BindMobileRequest
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.uwtyetx.xnhdes.ioeuyes.UserBeanEvent
import com.obvovel.xcvzxvare.reqrwerw.LoginViewModel
import com.textkit.android.span.SpannableBuilder
import com.yl.account.nnjz.R

import common.ext.core.helper.AppExt
import app.login.wxauth.LoginStore
import app.api.config.ApiClient
import commonlib.tools.util.app.NetworkUtils
import app.util.core.prefs.SpHelper
import common.ui.core.core.StatusBarHelper

import kotlinx.android.synthetic.main.activity_sms_verify.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SmsVerifyActivity : BaseVmActivity<LoginViewModel>() {

    var phone = ""
        private set
    private var uuid = ""
    private var fromTag = 1
    val TICK = 1
    var countdown = 60

    /**
     * Each TICK lowers countdown and re-posts itself one second later while the count is above
     * zero, so a start of 60 shows 59S down to 1S. At zero it enables resending and drops any
     * queued ticks.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what != TICK) return
            countdown--
            if (countdown > 0) {
                canResend = false
                sendEmptyMessageDelayed(TICK, 1000L)
                tv_sms_time.text = "${countdown}S后重新发送"
                tv_sms_time.textColor = Color.parseColor("#999999")
            } else {
                canResend = true
                removeCallbacksAndMessages(null)
                tv_sms_time.text = "重新获取验证码"
                tv_sms_time.textColor = Color.parseColor("#286FFF")
            }
        }
    }

    /**
     * Only the handler changes this. It stays false during the countdown, so taps on the timer
     * label do nothing until the count reaches zero.
     */
    var canResend = false
    private var pendingJob: Job? = null

    override fun getLayoutId() = R.layout.activity_sms_verify

    override fun createViewModel(): LoginViewModel = getViewModel<LoginViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        phone = intent.getStringExtra("phone") ?: ""
        uuid  = intent.getStringExtra("wxLoginUuid") ?: ""
        // Defaults to 1 when the extra is absent, and is passed back in the LoginEvent on success.
        fromTag = intent.getIntExtra("fromTag", 1)

        // The first tick is posted to the main queue rather than run inline, so it executes after
        // initView has finished setting up the views it writes to.
        requestSmsCode()

        // title adaptation
        StatusBarHelper.setupTitleBar(this, rl_top)

        // phone hint
        val phoneHint = SpannableBuilder.of(findViewById<TextView>(R.id.tv_phone))
        phoneHint.append("验证码已发送至 ")
        phoneHint.append("+86 $phone")
        phoneHint.setColor(Color.parseColor("#286FFF"))
        phoneHint.build()

        // SMS input filled
        et_sms.setOnAllFilledListener { code -> checkSMS(code) }

        // back
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // resend
        AppExt.bind(findViewById<TextView>(R.id.tv_sms_time)) {
            if (canResend) requestSmsCode()
        }
    }

    /**
     * Resetting countdown to 60 before posting TICK restarts the timer. Resending is only
     * reachable once the previous chain has removed its messages, so two tick chains never
     * overlap.
     */
    fun requestSmsCode() {
        viewModel.requestSms(RequestBody.create("multipart/form-data".toMediaTypeOrNull(), phone))
        countdown = 60
        handler.sendEmptyMessage(TICK)
    }

    fun checkSMS(code: String) {
        val map = mutableMapOf("reqAppSource" to "nnjz")
        val wxAuthBindMobileRequest = BindMobileRequest()
        wxAuthBindMobileRequest.verifyCode = code
        wxAuthBindMobileRequest.mobile = phone
        wxAuthBindMobileRequest.uuid = uuid
        if (NetworkUtils.isNetworkAvailable()) {
            // The job is kept so onDestroy can cancel it.
            pendingJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = ApiClient(1).createService().bindMobileWx(map, wxAuthBindMobileRequest)
                    // Success needs both code 200 and non-null data. Otherwise a token-expiry
                    // reply routes to login, and any other reply shows the server message.
                    if (result.code == 200 && result.data != null) {
                        LoginStore.userInfo = result.data
                        SpHelper.put("token", result.data.token)
                        SpHelper.put("phone", phone)
                        EventBus.getDefault().post(LoginEvent(fromTag))
                        finish()
                    } else if (AppExt.isTokenExpired(result.code, result.message)) {
                        AppExt.toLogin(this@SmsVerifyActivity)
                    } else {
                        AppExt.showToast(result.message)
                    }
                } catch (e: Exception) {
                    // Cancellation caused by onDestroy is ignored silently, while any other
                    // exception is shown as a toast.
                    if (e !is CancellationException) AppExt.showToast(e.toString())
                }
            }
        } else {
            AppExt.showToast("网络连接失败")
        }
    }

    override fun initData() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserBeanEvent) {
        event.tag
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        pendingJob?.cancel()
        handler.removeCallbacksAndMessages(null)
    }
}
