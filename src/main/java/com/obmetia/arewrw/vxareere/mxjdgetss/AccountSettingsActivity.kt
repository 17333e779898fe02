/*
 * Shows account security settings: a privacy passcode switch, a fingerprint switch and a secure
 * phone row. initView registers with EventBus and wires the listeners, then initData fetches the
 * secure setting on the main dispatcher to fill the phone text and the passcode switch and store
 * "pass". Both switches use a skip flag: before code sets isChecked itself, it sets the flag so
 * the listener knows whether to ignore the callback that the change fires. LoginEvent tags 1, 2
 * and 3 refresh, clear or resync the switches. onDestroy unregisters and cancels the request.
 */
package com.obmetia.arewrw.vxareere.mxjdgetss

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.account.dialog.SecurePhoneDialog
import app.api.config.ApiClient
import app.login.wxauth.isNeedLogin
import app.login.wxauth.openLoginPage
import app.login.wxauth.showToast
import app.util.core.prefs.SpHelper
import com.obmetia.arewrw.vxareere.account.PasscodeActivity
import common.ui.core.core.StatusBarHelper
import commonlib.tools.util.app.NetworkUtils

import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode


class AccountSettingsActivity : BaseActivity() {
    /**
     * The privacy switch reuses this dialog while it is showing; each click on the phone row
     * replaces it.
     */
    var dialog: SecurePhoneDialog? = null
    // 为 false 时忽略下一次对应开关的回调
    var handlePrivacySwitch = true
    /**
     * Same skip rule as handlePrivacySwitch, for sw_hand.
     */
    var handleHandSwitch = true
    /**
     * Holds the server's privacyPassword and is mirrored to SpHelper under "pass".
     */
    var password: String = ""
    var phone: String = ""
    /**
     * Set by loadSecureSetting; it decides whether the privacy switch opens PasscodeActivity or
     * the phone dialog.
     */
    var hasSecurePhone: Boolean = false
    /**
     * Only the most recent request is kept, so onDestroy cancels just that one.
     */
    private var job: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_account_settings
    }

    override fun initData() {
        loadSecureSetting()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 解除监听
        EventBus.getDefault().unregister(this)
        job?.cancel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 注册事件
        EventBus.getDefault().register(this)

        StatusBarHelper.setupTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBarLight(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val fingerprintManager = getSystemService(FingerprintManager::class.java)
        // 修改密码开关监听
        findViewById<Switch>(R.id.sw_privacy).setOnCheckedChangeListener { _, z ->
            if (handlePrivacySwitch) {
                if (hasSecurePhone) {
                    // The extra is the opposite of the new state: turning the switch on (z true)
                    // sends isChecked false.
                    startActivity(Intent(this@AccountSettingsActivity, PasscodeActivity::class.java).apply {
                        putExtra("isChecked", !z)
                    })
                    handlePrivacySwitch = false
                } else {
                    // A new dialog is built only when none exists or the old one is hidden.
                    if (dialog == null || !dialog!!.isShowing) {
                        dialog =
                            SecurePhoneDialog(
                                this@AccountSettingsActivity,
                                "请先设置安全手机，以便忘记隐私密码时可进行重置",
                                ""
                            )


                    }
                    dialog?.show()
                    // Resetting to off re-enters this listener with z false, which takes this
                    // branch again; the switch is already off by then, so no further callback
                    // fires.
                    findViewById<Switch>(R.id.sw_privacy).isChecked = false
                }
            } else {
                handlePrivacySwitch = true
            }
        }
        // 设置指纹验证开关监听
        findViewById<Switch>(R.id.sw_hand).setOnCheckedChangeListener { _, z ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (handleHandSwitch) {
                    // Each rejection sets the switch back to off, which re-enters this listener
                    // with z false.
                    if (fingerprintManager == null) {
                        showToast("该设备暂不支持指纹功能")
                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                    } else if (!fingerprintManager.isHardwareDetected) {
                        // 如果指纹模块不可用
                        showToast("该设备暂不支持指纹功能")
                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                        // 如果尚未注册指纹
                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                        showToast("请先给此设备添加指纹")
                    } else {
                        // Fingerprint needs the privacy switch to be on, so that a failed
                        // fingerprint can fall back to the passcode.
                        if (!findViewById<Switch>(R.id.sw_privacy).isChecked) {
                            // 判断是否开启隐私密码
                            findViewById<Switch>(R.id.sw_hand).isChecked = false
                            showToast("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
                        } else {
                            // This is the only branch that stores the fingerprint choice, and it
                            // stores either state.
                            SpHelper.put("isHand", z)
                        }
                    }
                } else {
                    handleHandSwitch = true
                }
            }
        }

        // Both branches build the same dialog; phone stays empty until loadSecureSetting succeeds.
        findViewById<ConstraintLayout>(R.id.cl_phone).setOnClickListener {
            if (hasSecurePhone) {
                dialog = SecurePhoneDialog(
                    this@AccountSettingsActivity,
                    "安全手机用于忘记隐私密码时可进行重置操作",
                    phone
                )
                if (dialog != null && !dialog!!.isShowing) {
                    dialog?.show()
                }
            } else {
                dialog = SecurePhoneDialog(
                    this@AccountSettingsActivity,
                    "安全手机用于忘记隐私密码时可进行重置操作",
                    phone
                )
                if (dialog != null && !dialog!!.isShowing) {
                    dialog?.show()
                }
            }
        }
    }

    // 接收事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        when {
            // Fetches the settings from the server again.
            event.tag == 1 -> {
                // 刷新安全设置
                loadSecureSetting()
            }

            // Clears the passcode locally: empties password, stores an empty "pass" and false
            // "isHand", and turns fingerprint off.
            event.tag == 2 -> {
                password = ""
                handlePrivacySwitch = true
                findViewById<Switch>(R.id.sw_hand).apply {
                    // If the switch is on, the flag becomes false, so the callback fired by
                    // turning it off is swallowed. If it is already off, no callback fires and the
                    // flag stays true.
                    handleHandSwitch = !isChecked
                    isChecked = false
                }
                SpHelper.apply {
                    put("pass", password)
                    put("isHand", false)
                }
            }

            event.tag == 3 -> {
                findViewById<Switch>(R.id.sw_hand).let {
                    // The flag is false only when the stored value differs from the switch.
                    // Example: switch on, stored false, so the flag is false, the switch is set
                    // off and that callback is skipped.
                    handleHandSwitch = it.isChecked == SpHelper.getBoolean("isHand", false)
                }
                findViewById<Switch>(R.id.sw_hand).isChecked =
                    SpHelper.getBoolean("isHand", false)
            }
        }
    }

    // 请求安全设置
    fun loadSecureSetting() {
        // Shown before the network check; every path dismisses it.
        showLoading(R.string.loading)
        if (NetworkUtils.isNetworkAvailable()) {
            // Runs on the main dispatcher, so the view updates below happen directly in the
            // coroutine.
            job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).createService().getSecureSetting()
                    dismissLoading()
                    when (response.code) {
                        200 -> {
                            response.data?.let { data ->
                                if (TextUtils.isEmpty(data.secureMobile)) {
                                    hasSecurePhone = false
                                    findViewById<TextView>(R.id.tv_phone).text = "未设置"
                                } else {
                                    hasSecurePhone = true
                                    findViewById<TextView>(R.id.tv_phone).text = data.secureMobile
                                }
                                // Skips the listener only when the server value actually changes
                                // the switch, so a server update does not open PasscodeActivity or
                                // the dialog.
                                handlePrivacySwitch =
                                    findViewById<Switch>(R.id.sw_privacy).isChecked == !TextUtils.isEmpty(
                                        data.privacyPassword
                                    )
                                findViewById<Switch>(R.id.sw_privacy).isChecked =
                                    !TextUtils.isEmpty(data.privacyPassword)
                                password = data.privacyPassword
                                SpHelper.put("pass", password)
                                phone = data.secureMobile
                            } ?: run {
                                hasSecurePhone = false
                                findViewById<TextView>(R.id.tv_phone).text = "未设置"
                            }
                        }

                        else -> {
                            // When isNeedLogin accepts the code and message, the login page opens;
                            // otherwise the server message is shown.
                            if (isNeedLogin(response.code, response.message)) {
                                openLoginPage(this@AccountSettingsActivity, 1)
                            } else {
                                showToast(response.message)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Rethrowing lets the cancel in onDestroy end the coroutine without a toast.
                    if (e is CancellationException) throw e
                    dismissLoading()
                    showToast(e.toString())
                }

                // Runs after both success and a caught failure, syncing the fingerprint switch
                // with the stored "isHand".
                findViewById<Switch>(R.id.sw_hand).let {
                    handleHandSwitch = it.isChecked == SpHelper.getBoolean("isHand", false)
                }
                findViewById<Switch>(R.id.sw_hand).isChecked =
                    SpHelper.getBoolean("isHand", false)
            }
        } else {
            // With no network, no request is made and the switches keep their state.
            dismissLoading()
            showToast("网络连接失败")
        }
    }

}
