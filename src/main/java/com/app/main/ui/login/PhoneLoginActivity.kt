/*
 * Collects a phone number and hands it to SmsVerifyActivity, along with the wxLoginUuid and
 * fromTag extras this screen received. initView registers with EventBus and onDestroy unregisters,
 * so a LoginEvent with tag 1 posted elsewhere closes the screen. A text watcher enables the
 * get-code button only for numbers that pass the length and AppUtils.isValidPhone checks. The
 * click handler repeats those checks before navigating. Views are fetched through findViewCached,
 * which memoises findViewById results per id.
 */
package com.app.main.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.obmetia.arewrw.vxareere.login.SmsVerifyActivity
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import commonlib.core.util.app.AppUtils
import app.util.core.prefs.SpHelper
import common.ui.core.core.StatusBarHelper

class PhoneLoginActivity : BaseActivity() {
    /**
     * Empty when the starting intent has no wxLoginUuid extra; forwarded unchanged to the next
     * screen.
     */
    private var wxLoginUuid: String = ""
    /**
     * Defaults to 1 when the intent lacks fromTag, and is forwarded unchanged.
     */
    private var fromTag: Int = 1

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread so finish() runs there; events with any tag other than 1 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if (event.tag == 1) {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registered before the views are set up and paired with unregister in onDestroy, so
        // EventBus holds no reference to the finished activity.
        EventBus.getDefault().register(this)

        StatusBarHelper.setupTitleBar(this, findViewCached<RelativeLayout>(R.id.rl_top))

        // 获取上个页面传递的参数
        wxLoginUuid = intent.getStringExtra("wxLoginUuid") ?: ""
        fromTag = intent.getIntExtra("fromTag", 1)

        // 获取存储的手机号（结果未使用）
        val savedPhone: String? = SpHelper.getString("phone")
        TextUtils.isEmpty(savedPhone)

        // 设置输入框监听
        val etPhone: EditText = findViewCached(R.id.et_phone)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Recomputed on every edit: 10 or 12 characters leave the button disabled, and only a
            // length of exactly 11 reaches isValidPhone, because && short-circuits.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 验证手机号是否有效（11位）
                val isValid = s?.length == 11 && AppUtils.isValidPhone(s.toString())
                findViewCached<TextView>(R.id.tv_btn_get_sms).isEnabled = isValid
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // 获取验证码按钮点击
        findViewCached<TextView>(R.id.tv_btn_get_sms).setOnClickListener {
            val phone: String = findViewCached<EditText>(R.id.et_phone).text.toString()
            // The field is read afresh here, so the rule is checked again; on failure a toast is
            // shown and the screen stays open.
            if (phone.length == 11 && AppUtils.isValidPhone(phone)) {
                if (findViewCached<EditText>(R.id.et_phone).text != null) {
                    // 跳转到短信验证页面
                    val intent: Intent = Intent(
                        this,
                        SmsVerifyActivity::class.java
                    )
                    intent.putExtra("phone", findViewCached<EditText>(R.id.et_phone).text.toString())
                    // 传递上个页面的参数
                    intent.putExtra("wxLoginUuid", wxLoginUuid)
                    intent.putExtra("fromTag", fromTag)
                    startActivity(intent)
                    // Finishing removes this screen from the back stack, so leaving
                    // SmsVerifyActivity does not return here.
                    finish()
                }
            } else {
                AppUtils.showToast("请输入正确的手机号码")
            }
        }

        // 返回按钮点击
        findViewCached<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }

    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    private var views: HashMap<Int, View?>? = null

    // 按id缓存查找到的View
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        if (views == null) {
            views = HashMap()
        }
        // A cached null counts as a miss, so an id absent from the layout is looked up again on
        // every call.
        var view: View? = views!![id]
        if (view == null) {
            view = findViewById<View>(id)
            views!![id] = view
        }
        return view as T
    }
}
