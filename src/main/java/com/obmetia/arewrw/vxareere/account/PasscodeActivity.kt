/*
 * Runs a four-digit PIN screen that either creates a privacy PIN or checks the one already set,
 * with optional fingerprint unlock. Each keypad tap goes through onClick into inputDigit, which
 * fills one dot per digit and acts once four digits are in. The PIN comes first from SpHelper key
 * "pass" and then from the server through getPass; whether it is empty picks the creating flow or
 * the checking flow. The isCode and isHand extras pick which checking flow runs. Results go out as
 * LoginEvent posts on EventBus before the activity finishes, and repeated failures lock entry for
 * five minutes through SpHelper keys "passTime" and "passFail".
 */
package com.obmetia.arewrw.vxareere.account

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.app.client.main.MainActivity
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.bookkeeping.data.bean.ResetPasswordRequest
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.bookkeeping.data.bean.PasswordData
import com.bookkeeping.data.bean.SetPasswordRequest
import com.yl.account.nnjz.R

import app.account.dialog.ConfirmDialog
import common.ext.core.helper.AppExt
import app.api.config.ApiClient
import app.util.core.prefs.SpHelper
import commonlib.tools.util.app.ClickHelper
import common.ui.core.core.StatusBarHelper
import commonlib.tools.util.app.NetworkUtils
import core.util.base.common.ResUtils

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * The keypad views are expected to send their clicks to this activity, because onClick matches the
 * clicked view against cached views by id.
 */
class PasscodeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Comes from the launching intent and is set to true after a new PIN is saved; getPass reads
     * it to change the title once a PIN exists.
     */
    private var isChecked = false

    private var fingerprintManager: FingerprintManager? = null
    /**
     * When true, onResume shows the fingerprint icon and starts fingerprint listening, and a
     * correct PIN opens the main screen instead of calling the cancel endpoint.
     */
    private var isHand = false
    /**
     * Read from the "splash" extra and passed on to MainActivity as its "index" extra.
     */
    private var splash = 0
    private var mainIntent: Intent? = null //通向首页的intent

    //首次输入密码需要确认密码
    private var firstEntered = false //标志是否已经输入了第一次密码
    /**
     * Holds only the reset-request coroutine started from the forget dialog; the other requests
     * run as coroutines that no field keeps.
     */
    private var job: Job? = null
    private var isCode = false


    /**
     * Kept in memory only, so a recreated activity starts counting from zero again; the lockout
     * itself is persisted through "passTime".
     */
    private var wrongAttempts = 0 //密码输入错误次数

    private var formMain = 0 //从主界面进行跳转

    //缓存查找过的控件
    private var viewCache: HashMap<Int, View?>? = null

    private val dotViews = ArrayList<ImageView>() //黑点布局
    private var inputPin = "" //当前输入的密码
    private var firstPin = "" //首次输入的密码

    //已经设置的隐私密码
    private var privacyPassword = SpHelper.getString("pass", "")

    /**
     * Used once per onResume to start fingerprint listening one second later on the timer's own
     * thread.
     */
    private var timer = Timer()

    /**
     * A single signal for the whole activity; onDestroy cancels it so any fingerprint listening
     * started in onResume stops.
     */
    private var cancellationSignal = CancellationSignal()

    override fun getLayoutId(): Int {
        return R.layout.activity_passcode
    }

    /**
     * Dot order matters: index 0 is the first digit, so dotViews[n - 1] is the dot for an n-digit
     * entry.
     */
    override fun initData() {
        dotViews.add(findCachedView(R.id.iv_one))
        dotViews.add(findCachedView(R.id.iv_two))
        dotViews.add(findCachedView(R.id.iv_three))
        dotViews.add(findCachedView(R.id.iv_four))
        isChecked = intent.getBooleanExtra("isChecked", false)
        isHand = intent.getBooleanExtra("isHand", false)
        isCode = intent.getBooleanExtra("isCode", false)
        splash = intent.getIntExtra("splash", 0)
        formMain = intent.getIntExtra("formMain", 0)
        // Built once here and used by both the PIN check and the fingerprint success path to open
        // the main screen.
        mainIntent = Intent(this@PasscodeActivity, MainActivity::class.java)
        mainIntent!!.putExtra("tag", "splash") //发送到首页
        mainIntent!!.putExtra("index", splash)
        mainIntent!!.putExtra("fromTag", 1)
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are removed, so no second copy is stacked.
        mainIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Starts the server fetch right away; until it returns, privacyPassword keeps the value
        // cached in SpHelper.
        getPass()
        var forgetTv: TextView = findCachedView(R.id.tv_forget)
        ClickHelper.bindClick(forgetTv, object : ClickHelper.Callback {
            override fun onClick() {
                var dialog = ConfirmDialog(this@PasscodeActivity)
                dialog.setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onYes() {
                        // Clearing both flags before the reset means later entries on this screen
                        // go through the checking path that calls the cancel endpoint.
                        setIsCode(false)
                        setIsHand(false)
                        // 重置隐私密码
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Runs on the main dispatcher, so the suspend call returns here and
                            // toasts and dismiss happen on the UI thread.
                            job = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val response = ApiClient(1).createService().resetPrivacyPassword()

                                    if (response.code == 200) {
                                        AppExt.showToast("重置密码消息已发送至您的手机")
                                    } else {
                                        AppExt.showToast(response.message)
                                    }
                                } catch (e: Exception) {
                                    AppExt.showToast(e.toString())
                                }

                                // The dialog is dismissed and the PIN is fetched again whether the
                                // request worked, failed or threw.
                                dialog.dismiss()
                                getPass()
                            }
                        } else {
                            AppExt.showToast("网络连接失败")
                        }
                    }

                    override fun onNo() {
                        dialog.dismiss()
                    }

                })
                dialog.show()

            }
        })
    }

    /**
     * Lays out the title bar under the status bar using the top container.
     */
    override fun initView(savedInstanceState: Bundle?) {
        var top: ConstraintLayout = findCachedView(R.id.rl_top)
        StatusBarHelper.setupTitleBar(this, top)
    }
    

    /**
     * The first four digits are added, then everything depends on the stored PIN: if it is empty
     * the PIN is entered twice to create it; otherwise it is checked against privacyPassword,
     * either to cancel it on the server or to open the main screen.
     */
    fun inputDigit(digit: String) {
        //如果当前输入的密码长度小于4，则继续添加输入的数字
        if (inputPin.length < 4) {
            // A fifth digit is never appended; the dot update below uses the current length, so it
            // again targets the last dot.
            inputPin += digit
        }

        //根据输入的密码长度更新黑点的颜色
        dotViews[inputPin.length - 1]
            .setImageDrawable(resources.getDrawable(R.drawable.ic_dot_filled))

        // 设置隐私密码判断
        if (TextUtils.isEmpty(privacyPassword)) {

            //如果输入的密码长度为4，且还没有输入过第一次密码，则确认第一次密码输入
            if (inputPin.length == 4 && !firstEntered) {
                // First entry done: the PIN moves to firstPin and inputPin is cleared so the same
                // four dots can hold the confirmation.
                firstEntered = true
                //将第一次输入的密码保存下来
                firstPin = inputPin
                inputPin = ""
                //更新提示消息
                findCachedView<TextView>(R.id.tv_top).text =
                    "确认4位数字密码"
                //重置所有的黑点颜色
                for (dotView in dotViews) {
                    dotView.setImageDrawable(resources.getDrawable(R.drawable.ic_dot_unfilled))
                }
            } else if (inputPin.length == 4 && firstEntered) { //如果输入的密码长度为4，且已经输入过第一次密码，则进入第二次密码确认阶段
                //如果第二次密码输入与第一次密码输入一致，则保存密码
                if (TextUtils.equals(inputPin, firstPin)) {
                    // Example: entering 1234 and then 1234 reaches this point; entering 1234 and
                    // then 5678 goes to the mismatch branch instead.
                    if (NetworkUtils.isNetworkAvailable()) {
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                // Both entries matched, so firstPin and inputPin hold the same
                                // four digits for the request.
                                val request = SetPasswordRequest().apply {
                                    confirmPrivacyPassword = firstPin
                                    privacyPassword = inputPin
                                }

                                // On code 200 the activity finishes at once, so the new PIN is not
                                // written to SpHelper "pass" here; getPass does that the next time
                                // it succeeds.
                                val response = ApiClient(1).createService().setPrivacyPassword(request)
                                if (response.code == 200) {
                                    isChecked = true
                                    // 密码设置成功，关闭当前密码输入界面
                                    EventBus.getDefault().post(LoginEvent(1))
                                    finish()
                                    return@launch
                                }

                                // When the response is not 200, an expired token logs out; any
                                // other failure only shows the server message and leaves the
                                // entered digits in place.
                                if (AppExt.isTokenExpired(response.code, response.message)) {
                                    AppExt.logout(this@PasscodeActivity)
                                    return@launch
                                }

                                AppExt.showToast(response.message)

                            } catch (e: Exception) {
                                AppExt.showToast(e.toString())
                            }
                        }
                    } else {
                        AppExt.showToast("网络连接失败")
                    }

                } else {
                    //如果第二次密码输入与第一次密码输入不一致，则重新开始密码设置流程
                    firstEntered = false
                    // Mismatch starts the creation over: both PINs are cleared, the title goes
                    // back to the create prompt, and the dots shake.
                    firstPin = ""
                    inputPin = ""
                    findCachedView<TextView>(R.id.tv_top).text = "创建4位数字密码"
                    //显示密码不一致的提示消息
                    AppExt.showToast("两次输入密码不一致，请重新输入")
                    shakeDots()
                }
            }
        } else if (!isCode && !isHand) {
            //输错3次后锁定5分钟，锁定期间禁止输入密码
            var passTime = SpHelper.getString("passTime", "0")
            // The lock state is read from "passTime", the time of the third failure in epoch
            // milliseconds; "0" means no lock is in force.
            SpHelper.getBoolean("passFail", false)
            var time1 = BigDecimal(System.currentTimeMillis())
            var time2 = BigDecimal(passTime)
            var elapsed = time1.subtract(time2)
            // lockOver means both "not locked" and "four digits entered". Example: "passTime" is T
            // and the fourth digit comes at T+120000 ms, so 120000 is not above 300000 and entry
            // is refused; with "0" the elapsed time is the whole epoch value, far above the limit.
            var lockOver = elapsed.compareTo(BigDecimal(1000 * 60 * 5)) > 0 && inputPin.length == 4
            // While locked, a full entry is only cleared with a toast and never compared, so it
            // does not count as another failure.
            if (inputPin.length == 4 && !lockOver) {
                Toast.makeText(this, "失败次数过多,请五分钟之后再试", Toast.LENGTH_LONG).show()
                inputPin = ""
                //重置所有的黑点颜色
                for (dotView in dotViews) {
                    dotView.setImageDrawable(resources.getDrawable(R.drawable.ic_dot_unfilled))
                }
            }
            // Fewer than four digits makes lockOver false, so nothing more happens until the
            // fourth digit.
            if (lockOver) {
                //如果输入的密码与已设置的密码一致，则密码验证成功
                if (TextUtils.equals(inputPin, privacyPassword)) {
                    // 密码输入成功
                    if (NetworkUtils.isNetworkAvailable()) {
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                // The counter and the persisted lock are reset before the request
                                // is sent, so they stay reset even if the server rejects the
                                // cancel.
                                wrongAttempts = 0
                                SpHelper.put("passTime", "0")
                                SpHelper.put("passFail", false)
                                var param = ResetPasswordRequest()
                                param.privacyPassword = inputPin
                                // Sends the entered PIN to the cancel endpoint; only code 200 goes
                                // on to clear "isHand", post the event and finish.
                                val response = ApiClient(1).createService().cancelPrivacyPassword(param)
                                if (response.code != 200) {
                                    AppExt.showToast(response.message)
                                    return@launch
                                }
                                SpHelper
                                    .put("isHand", false)
                                EventBus.getDefault().post(LoginEvent(2))
                                finish()
                            } catch (e: Exception) {
                                AppExt.showToast(e.toString())
                            }
                        }
                    } else {
                        AppExt.showToast("网络连接失败")
                    }
                } else if (!TextUtils.equals(inputPin, privacyPassword) && inputPin.length == 4) {
                    // 已输入4位数字,重置输入内容
                    inputPin = ""
                    //显示提示消息
                    Toast.makeText(this, "您输入的密码不正确，请重新输入", Toast.LENGTH_LONG)
                        .show()
                    shakeDots()
                    // Every third wrong PIN starts the five-minute lock and sets the counter back
                    // to zero, so the next lock needs three more failures.
                    wrongAttempts++
                    if (wrongAttempts >= 3) {
                        SpHelper.put("passTime", System.currentTimeMillis().toString())
                        SpHelper.put("passFail", true)
                        wrongAttempts = 0
                    }
                    //重置所有的黑点颜色
                    for (dotView in dotViews) {
                        dotView.setImageDrawable(resources.getDrawable(R.drawable.ic_dot_unfilled))
                    }

                }
            }
        } else {
            //输错3次后锁定5分钟，锁定期间禁止输入密码
            var passTime = SpHelper.getString("passTime", "0")
            // The same lock check as the cancel path; only the success action differs, opening the
            // main screen with no server call.
            SpHelper.getBoolean("passFail", false)
            var time1 = BigDecimal(System.currentTimeMillis())
            var time2 = BigDecimal(passTime)
            var elapsed = time1.subtract(time2)
            var lockOver = elapsed.compareTo(BigDecimal(1000 * 60 * 5)) > 0 && inputPin.length == 4
            if (inputPin.length == 4 && !lockOver) {
                Toast.makeText(this, "失败次数过多,请五分钟之后再试", Toast.LENGTH_LONG).show()
                inputPin = ""
                //重置所有的黑点颜色
                for (dotView in dotViews) {
                    dotView.setImageDrawable(resources.getDrawable(R.drawable.ic_dot_unfilled))
                }
            }

            // Matching happens against the locally held privacyPassword, so this path needs no
            // network.
            if (lockOver) {
                //如果输入的密码与保存的密码一致，则密码验证成功，可以进入应用
                if (TextUtils.equals(inputPin, privacyPassword)) {
                    // 密码输入成功，跳转到首页
                    wrongAttempts = 0
                    SpHelper.put("passTime", "0")
                    SpHelper.put("passFail", false)
                    startActivity(mainIntent)
                    finish()
                } else if (!TextUtils.equals(inputPin, privacyPassword) && inputPin.length == 4) {
                    // 已输入4位数字,重置输入内容
                    inputPin = ""
                    //显示提示消息
                    Toast.makeText(this, "您输入的密码不正确，请重新输入", Toast.LENGTH_LONG)
                        .show()
                    // This path clears the dots without the shake animation; the three-failure
                    // lock works as in the cancel path.
                    wrongAttempts++
                    if (wrongAttempts >= 3) {
                        SpHelper.put("passTime", System.currentTimeMillis().toString())
                        SpHelper.put("passFail", true)
                        wrongAttempts = 0
                    }
                    //重置所有的黑点颜色
                    for (dotView in dotViews) {
                        dotView.setImageDrawable(resources.getDrawable(R.drawable.ic_dot_unfilled))
                    }

                }

            }
        }
    }

    /**
     * Back is ignored only when a PIN exists and isCode is true, which keeps the screen from being
     * dismissed in that case.
     */
    override fun onBackPressed() {
        if (TextUtils.isEmpty(privacyPassword) || !isCode) {
            super.onBackPressed()
        }

    }

    /**
     * The clicked view is compared with each cached view in turn, and the first match decides the
     * action.
     */
    override fun onClick(view: View) {
        when {
            view == findCachedView<TextView>(R.id.tv_0) -> inputDigit("0")
            view == findCachedView<TextView>(R.id.tv_1) -> inputDigit("1")
            view == findCachedView<TextView>(R.id.tv_2) -> inputDigit("2")
            view == findCachedView<TextView>(R.id.tv_3) -> inputDigit("3")
            view == findCachedView<TextView>(R.id.tv_4) -> inputDigit("4")
            view == findCachedView<TextView>(R.id.tv_5) -> inputDigit("5")
            view == findCachedView<TextView>(R.id.tv_6) -> inputDigit("6")
            view == findCachedView<TextView>(R.id.tv_7) -> inputDigit("7")
            view == findCachedView<TextView>(R.id.tv_8) -> inputDigit("8")
            view == findCachedView<TextView>(R.id.tv_9) -> inputDigit("9")
            // Clears the dot of the last digit before shortening the PIN. Example: "12" clears dot
            // index 1 and leaves "1".
            view == findCachedView<ImageView>(R.id.iv_delete) -> {
                if (inputPin.length > 0) {
                    dotViews[inputPin.length - 1].setImageDrawable(ResUtils.getDrawable(R.drawable.ic_dot_unfilled))
                    //触发删除操作
                    inputPin = inputPin.substring(0, inputPin.length - 1)

                }
            }
            // Back posts LoginEvent(1) or LoginEvent(3) depending on isHand, then finishes;
            // onDestroy then posts its own events as well.
            view == findCachedView<ImageView>(R.id.iv_back) -> {

                if (isHand) {
                    EventBus.getDefault().post(LoginEvent(1))
                } else {
                    EventBus.getDefault().post(LoginEvent(3))
                }
                finish()
            }
        }
    }

    /**
     * Always posts one LoginEvent on teardown, chosen by isHand, plus LoginEvent(444) when the
     * "formMain" extra was 1.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (formMain == 1) {
            EventBus.getDefault().post(LoginEvent(444))
        }

        if (isHand) {
            EventBus.getDefault().post(LoginEvent(3))
        } else {
            EventBus.getDefault().post(LoginEvent(1))
        }
        // Cancelling the shared signal stops fingerprint listening that would otherwise outlive
        // the activity.
        cancellationSignal.cancel()
    }

    /**
     * Runs on every resume, so with isHand set a new one-second task is scheduled on the same
     * Timer each time the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        if (isHand) {
            var top = findCachedView<TextView>(R.id.tv_msg)
            top.text = ""
            var hand = findCachedView<ImageView>(R.id.iv_hand)
            hand.setImageDrawable(ResUtils.getDrawable(R.drawable.hand))
            var forget = findCachedView<TextView>(R.id.tv_forget)
            forget.visibility = View.VISIBLE
            var top2 = findCachedView<TextView>(R.id.tv_top)
            top2.text = "输入4位数字密码"
            var hand2 = findCachedView<ImageView>(R.id.iv_hand)
            hand2.visibility = View.VISIBLE

            // 密码输入页面开启指纹识别，延时1s
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the timer thread; the system service is fetched here rather than in
                    // initData.
                    fingerprintManager = getSystemService(FingerprintManager::class.java)
                    // No crypto object, flags 0 and no handler are passed, and results go to
                    // authCallback.
                    fingerprintManager!!.authenticate(null, cancellationSignal, 0, authCallback, null)
                }

            }, 1000)

        } else {
            // Without isHand the fingerprint icon is removed from the layout and no fingerprint
            // listening starts.
            findCachedView<ImageView>(R.id.iv_hand).visibility = View.GONE
        }

    }

    fun setWrongAttempts(wrongAttempts: Int) {
        this.wrongAttempts = wrongAttempts
    }

    fun setPrivacyPassword(privacyPassword: String) {
        this.privacyPassword = privacyPassword
    }

    fun getPrivacyPassword(): String {
        return privacyPassword
    }

    fun getDotViews(): ArrayList<ImageView> {
        return dotViews
    }

    /**
     * Moves the view 20 px to the right and back in two sine cycles per 100 ms run; repeatCount 2
     * makes three runs, about 300 ms in all.
     */
    fun createShakeAnimation(): Animation {
        val animation = TranslateAnimation(0f, 20f, 0f, 0f)
        animation.interpolator = CycleInterpolator(2f)
        animation.repeatCount = 2
        animation.duration = 100
        return animation
    }

    /**
     * Also clears every dot, so callers use it to show a rejected entry.
     */
    fun shakeDots() {
        for (dotView in dotViews) {
            dotView.setImageDrawable(ResUtils.getDrawable(R.drawable.ic_dot_unfilled))
            dotView.startAnimation(createShakeAnimation())
        }
    }

    /**
     * Needs API level 23 because FingerprintManager does.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(Build.VERSION_CODES.M)
    private val authCallback: FingerprintManager.AuthenticationCallback =
        object : FingerprintManager.AuthenticationCallback() {
            // Only the lockout error changes the UI, showing a red message; all other error codes
            // are ignored.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                when (errorCode) {
                    FingerprintManager.FINGERPRINT_ERROR_LOCKOUT -> {
                        findCachedView<TextView>(R.id.tv_msg).text = "失败次数过多，请稍后尝试"
                        findCachedView<TextView>(R.id.tv_msg).setTextColor(resources.getColor(R.color.red_error))
                    }
                }
            }

            override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
                super.onAuthenticationHelp(helpCode, helpString)
            }

            // Works like a correct PIN in the open-main-screen path: all dots are filled and the
            // main screen opens, but the PIN lockout keys in SpHelper are not touched.
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                findCachedView<TextView>(R.id.tv_msg).text = "指纹解锁成功"
                findCachedView<TextView>(R.id.tv_msg).setTextColor(resources.getColor(R.color.blue_03))
                findCachedView<ImageView>(R.id.iv_hand)
                    .setImageDrawable(ResUtils.getDrawable(R.drawable.hand_succes))
                for (dotView in getDotViews()) {
                    dotView.setImageDrawable(ResUtils.getDrawable(R.drawable.ic_dot_filled))
                }
                startActivity(getMainIntent())
                finish()
            }

            // Called for a fingerprint that is not recognised; only the message and icon change,
            // while the system keeps listening until success, lockout or cancel.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                findCachedView<TextView>(R.id.tv_msg).text = "指纹识别失败，请重试"
                findCachedView<TextView>(R.id.tv_msg).setTextColor(resources.getColor(R.color.red_error))
                findCachedView<ImageView>(R.id.iv_hand)
                    .setImageDrawable(ResUtils.getDrawable(R.drawable.hand_error))
            }
        }

    fun getIsCode(): Boolean {
        return isCode
    }

    fun setIsCode(code: Boolean) {
        isCode = code
    }

    fun setIsHand(hand: Boolean) {
        isHand = hand
    }

    fun getFirstPin(): String {
        return firstPin
    }

    fun getInputPin(): String {
        return inputPin
    }

    fun getMainIntent(): Intent? {
        return mainIntent
    }

    /**
     * Fetches the secure setting and replaces privacyPassword with the server value, writing it to
     * SpHelper "pass", so the local PIN check and the empty-or-not mode choice follow the server.
     */
    fun getPass() {
        if (NetworkUtils.isNetworkAvailable()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).createService().getSecureSetting()
                    if (response.code == 200) {
                        //已有密码
                        privacyPassword = (response.data as PasswordData).privacyPassword
                        SpHelper.put("pass", getPrivacyPassword())
                        if (!TextUtils.isEmpty(getPrivacyPassword())) {
                            if (isChecked) {
                                findCachedView<TextView>(R.id.tv_top).text = "取消4位数字密码"
                                findCachedView<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                            }
                            findCachedView<TextView>(R.id.tv_forget).visibility = View.VISIBLE
                        }
                        // Checked after the PIN block, so with isCode set this title wins over the
                        // cancel title.
                        if (getIsCode()) {
                            findCachedView<TextView>(R.id.tv_top).text = "输入4位数字密码"
                        }
                        return@launch
                    }

                    // When the response is not 200, an expired token logs out; any other failure
                    // shows a toast and leaves privacyPassword as it was.
                    if (AppExt.isTokenExpired(response.code, response.message)) {
                        AppExt.logout(this@PasscodeActivity)
                        return@launch
                    }

                    AppExt.showToast(response.message)

                } catch (e: Exception) {
                    AppExt.showToast(e.toString())
                }
            }
        } else {
            AppExt.showToast("网络连接失败")
        }

    }

    /**
     * Stores each lookup by id in a map created on first use; an id that findViewById misses is
     * stored as null and looked up again on the next call.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The cast to T is unchecked, so callers must ask for the type the view really has or the
        // cast fails where the result is used.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
