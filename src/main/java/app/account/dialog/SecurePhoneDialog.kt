/*
 * Collects a phone number and an SMS code and submits them with setSecureMobile. The send button
 * checks the number, passes it as a multipart/form-data body to RemoteDataSource().getSms, and
 * starts a 60-second countdown in mHandler that relabels and disables tv_send until it re-enables
 * it at zero. The confirm button needs non-empty phone and code fields and a network, then sends a
 * SecureMobileRequest on the main dispatcher. Success dismisses the sheet and posts LoginEvent(1),
 * an expired token goes to login, and other failures show a toast.
 */
package app.account.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.api.config.ApiClient
import app.common.view.ext.coroutines.onSuspendClick
import app.data.core.repository.remote.RemoteDataSource
import com.bookkeeping.data.bean.SecureMobileRequest
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import commonlib.core.util.app.AppUtils
import commonlib.tools.util.app.NetworkUtils
import com.yl.account.nnjz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus

class SecurePhoneDialog(context: Activity, private val text: String, private var phone: String) :
    BaseBottomSheetDialog(context) {

    /**
     * Message id for countdown ticks; handleMessage ignores any other what value.
     */
    val COUNT = 1
    /**
     * Seconds left; reset to 60 on every send and lowered by one on each tick.
     */
    var number = 60
    var isSending = false
    /**
     * Kept for AppUtils.toLogin when the token has expired.
     */
    val context = context


    /**
     * Main-looper handler that drives the resend countdown: each COUNT message decrements number
     * and posts itself again one second later, so the views are always updated on the UI thread.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == COUNT) {
                // The decrement happens before the check, so the first tick after sending shows
                // 59S; when number reaches 0 the button is re-enabled instead.
                number--
                if (number > 0) {
                    isSending = false
                    sendEmptyMessageDelayed(COUNT, 1000)
                    findViewById<TextView>(R.id.tv_send).text = "${number}S后重新发送"
                    findViewById<TextView>(R.id.tv_send).isEnabled = false
                } else {
                    isSending = true
                    // 将消息移除队列
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_send).text = "重新获取验证码"
                    findViewById<TextView>(R.id.tv_send).isEnabled = true
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_telphone_bind

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        setCanceledOnTouchOutside(true)
        // The field gets the original value; from here phone only feeds the hint, with the two
        // placeholder values mapped to an input prompt.
        findViewById<EditText>(R.id.ed_phone).setText(phone)
        // The watcher is added later, so setText does not clear the hint. A non-empty phone fills
        // the field, so the prompt hint is visible only when phone was empty.
        phone = when (phone) {
            "未设置" -> "请输入手机号"
            "" -> "请输入手机号"
            else -> phone
        }
        findViewById<EditText>(R.id.ed_phone).hint = phone
        findViewById<TextView>(R.id.tv_msg).text = text
        findViewById<TextView>(R.id.tv_send).onSuspendClick {
            // The number must be exactly 11 characters and pass AppUtils.isValidPhone; if either
            // check fails a toast shows and nothing is sent.
            if (findViewById<EditText>(R.id.ed_phone).text.toString().length != 11 || !AppUtils.isValidPhone(
                    findViewById<EditText>(R.id.ed_phone).text.toString()
                )
            ) {
                AppUtils.showToast("请输入正确的手机号码")
                return@onSuspendClick
            }
            // The raw number text becomes the request body, typed multipart/form-data.
            val body =
                findViewById<EditText>(R.id.ed_phone).text.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
            // The countdown starts after this call returns, and its return value is not used.
            RemoteDataSource().getSms(body)
            // Reset before posting so a repeated send restarts the full 60-second countdown;
            // sendEmptyMessage runs the first tick at once.
            number = 60
            mHandler.sendEmptyMessage(COUNT)
        }
        findViewById<TextView>(R.id.btn_confirm).onSuspendClick {
            // If phone or code is empty the tap does nothing and shows no message.
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).text)) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.ed_code).text)) {
                    // The network is checked before launching, so no request is made while
                    // offline.
                    if (NetworkUtils.isNetworkAvailable()) {
                        // Runs on the main dispatcher, so the fields can be read and dismiss
                        // called directly.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                // The request is built from the fields at submit time, not from
                                // the phone passed to the constructor.
                                val reqData = SecureMobileRequest()
                                reqData.mobile = findViewById<EditText>(R.id.ed_phone).text.toString()
                                reqData.verifyCode = findViewById<EditText>(R.id.ed_code).text.toString()
                                val data = ApiClient(1).createService().setSecureMobile(reqData)
                                // Only code 200 counts as success: the dialog closes, then
                                // LoginEvent(1) is posted.
                                if (data.code == 200) {
                                    dismiss()
                                    EventBus.getDefault().post(LoginEvent(1))
                                } else {
                                    if (AppUtils.isTokenExpired(data.code, data.message))
                                        AppUtils.toLogin(context)
                                    else
                                        AppUtils.showToast(data.message)
                                }
                            } catch (e: Exception) {
                                // Any exception from the request is shown as a toast with its
                                // text.
                                AppUtils.showToast(e.toString())
                            }
                        }
                    } else {
                        AppUtils.showToast("网络连接失败")
                    }
                }
            }
        }
        // The watcher only clears the hint; the number is checked only when a button is tapped.
        findViewById<EditText>(R.id.ed_phone).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the hint, and it is not restored if the field is emptied again.
                findViewById<EditText>(R.id.ed_phone).hint = ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Both return Nothing?, which narrows the base's Any? hooks to always null.
     */
    override fun getPresenterClass(): Nothing? = null

    override fun getModelClass(): Nothing? = null

}
