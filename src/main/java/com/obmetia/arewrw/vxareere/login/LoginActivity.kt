/*
 * Runs a phone-number login screen with two routes: an SMS code login sent through the view model,
 * and a WeChat authorization request handed to the WeChat SDK. initView wires every view and
 * registers the activity with EventBus, and onDestroy unregisters it and clears the countdown
 * handler, so those two calls bracket the screen's life. Both login routes stop unless the
 * agreement checkbox is selected. A non-null loginResult, or a UserBeanEvent tagged 11 or 12,
 * posts LoginEvent(fromTag) and closes the screen. The handler, canResend and countdownSeconds
 * together allow one SMS request per countdown.
 */
package com.obmetia.arewrw.vxareere.login

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bookkeep.app.ui.base.BaseVmActivity
import com.textkit.android.span.SpannableBuilder
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.uwtyetx.xnhdes.ioeuyes.UserBeanEvent
import com.yl.account.nnjz.R
import com.obvovel.xcvzxvare.reqrwerw.LoginViewModel
import commonlib.web.ui.page.launcher.WebPageLauncher
import commonlib.core.util.app.AppUtils
import app.login.wxauth.LoginStore
import app.util.core.prefs.SpHelper
import commonlib.tools.util.app.ClickHelper
import commonlib.tools.util.app.NetworkUtils
import common.ui.core.core.StatusBarHelper
import org.koin.androidx.viewmodel.ext.android.getViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.LinkedHashMap

class LoginActivity : BaseVmActivity<LoginViewModel>() {

    /**
     * Read from the "isShowWx" extra in initView; only the value 2 changes behavior, pre-selecting
     * the agreement and hiding ll_bottom.
     */
    private var isShowWx: Int = 0
    /**
     * Caller-supplied tag, default 1, saved before WeChat auth and carried in every LoginEvent
     * this screen posts.
     */
    private var fromTag: Int = 1

    /**
     * False while a countdown runs; the SMS click returns early while it is false, so a second
     * request cannot start mid-countdown.
     */
    var canResend = true

    /**
     * Reset to 60 on each accepted SMS click and decremented by the handler before display, so the
     * first label shown reads 59s.
     */
    var countdownSeconds = 60
    /**
     * Message code the handler acts on; messages with any other code are ignored.
     */
    val countdownWhat: Int = 1

    // Ticks once per second to drive the resend countdown on the SMS button
    private val handler = @SuppressLint("HandlerLeak")
    /**
     * Runs on the main looper, so the label updates happen on the UI thread. Each tick reposts
     * itself one second later while the count stays above zero. Starting from 60, the labels go
     * from 59s down to 1s, and the 60th tick, at count 0, re-enables resend and clears any queued
     * messages.
     */
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what != countdownWhat) return
            countdownSeconds--
            if (countdownSeconds > 0) {
                canResend = false
                sendEmptyMessageDelayed(countdownWhat, 1000)
                findViewById<TextView>(R.id.tv_get_sms).text = "重新获取（${countdownSeconds}s）"
                findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#999999"))
            } else {
                canResend = true
                removeCallbacksAndMessages(null)
                findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                findViewById<TextView>(R.id.tv_get_sms).setTextColor(resources.getColor(R.color.themeColor))
            }
        }
    }

    override fun createViewModel(): LoginViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setupTitleBar(
            this,
            findViewById<RelativeLayout>(R.id.rl_top)
        )
        StatusBarHelper.setStatusBarLight(this, true)
        // Both onEvent subscribers depend on this registration, which onDestroy undoes.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        fromTag = intent.getIntExtra("fromTag", 1)
        isShowWx = intent.getIntExtra("isShowWx", 0)
        // The agreement starts unchecked unless isShowWx is 2.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = false
        if (isShowWx == 2) {
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = true
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }

        // Builds the agreement line with two red, non-underlined clickable spans, each opening a
        // web page by its key; build() is called only after every piece has been appended.
        val spannableBuilder = SpannableBuilder.of(findViewById(R.id.tv_agreement))
        spannableBuilder.append("登录即表示同意")

        spannableBuilder.append("《用户协议》")
        spannableBuilder.setColor(Color.parseColor("#CC5252"))
        spannableBuilder.clickable(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageLauncher.open(this@LoginActivity, "user_agreement", "用户协议", 1)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#CC5252")
                ds.isUnderlineText = false
            }
        })
        spannableBuilder.append("和")

        spannableBuilder.append("《隐私政策》")
        spannableBuilder.setColor(Color.parseColor("#CC5252"))
        spannableBuilder.clickable(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageLauncher.open(this@LoginActivity, "privacy_agreement", "隐私协议", 1)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#CC5252")
                ds.isUnderlineText = false
            }
        })
        spannableBuilder.build()
        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_login_weixin), object : ClickHelper.Callback {
            override fun onClick() {
                if (!checkAgreementSelected()) return

                // Checks run in order: agreement first, then whether WeChat is installed. Only
                // after both pass is fromTag saved through AppUtils and the snsapi_userinfo auth
                // request sent.
                val wxApi = WXAPIFactory.createWXAPI(this@LoginActivity, "YOUR_WECHAT_APP_ID", true)
                if (!wxApi.isWXAppInstalled) {
                    AppUtils.showToast("请安装微信客户端")
                    return
                }

                AppUtils.saveFromTag(fromTag)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wx_login_clear"
                wxApi.sendReq(req)
            }
        })
        // Tapping the checkbox image toggles its selected state, which checkAgreementSelected
        // reads.
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            val isSelect = findViewById<ImageView>(R.id.iv_select_agree).isSelected
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = !isSelect
        }
        ClickHelper.bindClick(findViewById<TextView>(R.id.tv_get_sms), object : ClickHelper.Callback {
            override fun onClick() {
                // Guards run in order: network, then phone format, then canResend. The SMS request
                // and the countdown start only when all three pass.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppUtils.showToast("网络连接失败")
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !AppUtils.isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    AppUtils.showToast("请输入正确的手机号码")
                    return
                }
                if (!canResend) return

                // The raw phone string is the whole request body, sent with a multipart/form-data
                // media type.
                viewModel.requestSms(RequestBody.create("multipart/form-data".toMediaTypeOrNull(), findViewById<EditText>(R.id.et_phone).text.toString()))
                countdownSeconds = 60
                // The immediate first tick sets canResend to false and shows the 59s label without
                // waiting a second.
                handler.sendEmptyMessage(countdownWhat)
                findViewById<EditText>(R.id.et_sms).requestFocus()
            }
        })
        ClickHelper.bindClick(findViewById<TextView>(R.id.tv_btn), object : ClickHelper.Callback {
            override fun onClick() {
                // Login requires the agreement, an 11-character phone that passes isValidPhone,
                // and exactly 4 code characters; the values are checked untrimmed here.
                if (!checkAgreementSelected()) return
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !AppUtils.isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    AppUtils.showToast("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    AppUtils.showToast("请输入正确的验证码")
                    return
                }
                // LinkedHashMap keeps phoneNumber ahead of code in the map passed to login.
                val map = LinkedHashMap<String, Any>()
                map.put("phoneNumber", findViewById<EditText>(R.id.et_phone).text.toString())
                map.put("code", findViewById<EditText>(R.id.et_sms).text.toString())
                viewModel.login(map)
            }
        })
        // Both text watchers recompute the login button's enabled state on every edit.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateButtonState()
            }
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateButtonState()
            }
        })
    }

    /**
     * On a non-null result, the user is stored in LoginStore and the token and phone are persisted
     * through SpHelper. LoginEvent(fromTag) is then posted before the screen finishes. A null
     * result leaves the screen open.
     */
    override fun observeViewModel() {
        viewModel?.run {
            loginResult.observe(this@LoginActivity) {
                if (it != null) {
                    LoginStore.userInfo = it
                    SpHelper.put("token", it.token)
                    SpHelper.put("phone", it.phoneNumber)
                    EventBus.getDefault().post(LoginEvent(fromTag))
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops any pending tick so the handler stops touching views after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Enables tv_btn only when the trimmed phone has 11 characters and passes isValidPhone, and
     * the trimmed code has 4 characters; for example, a 10-digit phone keeps the button disabled
     * whatever the code.
     */
    private fun updateButtonState() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val code = findViewById<EditText>(R.id.et_sms).text.toString().trim()

        val phoneValid = phone.length == 11 && AppUtils.isValidPhone(phone)
        val codeValid = code.length == 4
        if (phoneValid && codeValid) {
            findViewById<TextView>(R.id.tv_btn).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tv_btn).isEnabled = false
        }
    }

    /**
     * Tags 11 and 12 both post LoginEvent(fromTag) and close the screen; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserBeanEvent) {
        when (event.tag) {
            11 -> {
                EventBus.getDefault().post(LoginEvent(fromTag))
                finish()
            }
            12 -> {
                EventBus.getDefault().post(LoginEvent(fromTag))
                finish()
            }
        }
    }

    /**
     * Shows the agreement toast when the box is unchecked and returns the checkbox state, so
     * callers only need to return on false.
     */
    fun checkAgreementSelected(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            AppUtils.showToast("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }

    /**
     * Closes the screen for any LoginEvent tagged 1. This includes the event the screen posts
     * itself when fromTag is 1, since it is still registered at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if (event.tag == 1) {
            finish()
        }
    }
}
