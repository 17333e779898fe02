/*
 * Runs the account-deletion screen: it styles the title bar, shows a warning text with an icon,
 * and lets the user leave or confirm deletion. Confirming goes through a ClickHelper-bound button
 * and then a WarmTipDialog. After a network check and an analytics event, a main-thread coroutine
 * sends the stored token to writeOff. On code 200 it clears saved credentials, login and session
 * state, broadcasts LoginEvent(-1), returns result 1000 and finishes. Other codes either redirect
 * to login or show the server message.
 */
package com.obmetia.arewrw.vxareere.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.dialog.WarmTipDialog
import app.api.config.ApiClient
import app.login.wxauth.LoginStore
import app.login.wxauth.getUserBean
import app.ui.SessionCache
import app.util.core.prefs.SpHelper
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.textkit.android.span.SpannableBuilder
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import common.ext.core.helper.AppExt
import common.ui.core.core.StatusBarHelper
import commonlib.tools.util.app.ClickHelper
import commonlib.tools.util.app.NetworkUtils
import com.yl.account.nnjz.R
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class CancelAccountActivity : BaseActivity() {
    /**
     * Set on each dialog confirm and read only by onDestroy; a new confirm overwrites the
     * reference without cancelling an earlier job.
     */
    private var writeOffJob: Job? = null
    /**
     * Created lazily on the first findView call and maps view ids to their looked-up views.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the write-off job on destroy stops it at its next suspension point, so its UI
        // steps do not run for a finished activity.
        writeOffJob?.cancel()
    }

    override fun getLayoutId(): Int = R.layout.activity_cancel_account

    override fun initData() {
        findView<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findView<TextView>(R.id.tv_abandon).setOnClickListener {
            finish()
        }
        // ClickHelper handles the button click, and the dialog adds a second confirmation before
        // any request is made.
        ClickHelper.bindClick(findView<TextView>(R.id.tv_sure), object :
            ClickHelper.Callback {
            override fun onClick() {
                WarmTipDialog(this@CancelAccountActivity, "注销账号为不可恢复的操作，确定注销吗？").apply {
                    setListener(object : WarmTipDialog.WarmTipListener {
                        override fun onConfirm() {
                            // Without a network no coroutine is launched, so writeOffJob keeps its
                            // previous value.
                            if (!NetworkUtils.isNetworkAvailable()) {
                                dismissLoading()
                                AppExt.showToast("网络连接失败")
                                return
                            }
                            MobclickAgent.onEvent(
                                this@CancelAccountActivity,
                                "logoutAccount"
                            )
                            // The token is read from preferences at confirm time, and that value
                            // is what writeOff receives.
                            val token = SpHelper.getString("token", "")
                            // This scope is not tied to the activity's lifecycle, so the cancel in
                            // onDestroy is what stops the job.
                            writeOffJob = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val response = ApiClient(1).createService().writeOff(token)
                                    dismissLoading()
                                    // Stored phone, token and LoginStore.userInfo are reset before
                                    // the event is posted, so LoginEvent(-1) subscribers already
                                    // see the cleared values.
                                    if (response.code == 200) {
                                        AppExt.showToast("注销账户成功")
                                        SpHelper.put("phone", "")
                                        SpHelper.put("token", "")
                                        LoginStore.userInfo = null
                                        EventBus.getDefault()
                                            .post(LoginEvent(-1))
                                        LoginStore.clear()
                                        // Code 1000 lets a caller that started this screen for a
                                        // result learn that the account was removed; it is set
                                        // before finish().
                                        setResult(1000, intent)

                                        getUserBean()
                                        SessionCache.setValue(emptyList())
                                        SessionCache.clear()
                                        SessionCache.clear()

                                        finish()
                                        return@launch
                                    }
                                    // For non-200 codes an expired token sends the user to login
                                    // and skips the message toast; any other code shows
                                    // response.message.
                                    if (AppExt.isTokenExpired(
                                            response.code,
                                            response.message
                                        )
                                    ) {
                                        AppExt.toLogin(this@CancelAccountActivity)
                                        return@launch
                                    }
                                    AppExt.showToast(response.message)
                                } catch (e: Exception) {
                                    // Rethrowing keeps cancellation from onDestroy out of the
                                    // error path, so no toast is shown for a destroyed screen.
                                    if (e is CancellationException) throw e
                                    // Any other exception ends the loading state and shows the
                                    // exception's text.
                                    dismissLoading()
                                    AppExt.showToast(e.toString())
                                }
                            }
                        }
                    })
                }.show()
            }
        })
    }

    override fun initView(b: Bundle?) {

        StatusBarHelper.setupTitleBar(this, findView<RelativeLayout>(R.id.rl_title))
        StatusBarHelper.setStatusBarLight(this, true)
        val hint = "为防止误操作，请再次确认是否注销账号并确 认注销后的影响。在此善意提醒，注销账号为不可恢复的操作，建议在最终确定注销前自行备份本账号相 关的所有信息，并请再次确认与账号相关的所有服务均已进行妥善处理。注销账号后将无法再使用本账号，也将无法找回您记账账户中任何内容或信息(即使你使用相同的手机号码或微信再次注册并使用示例应用)包括但不限于:"
        // The icon resource is set before the hint text is appended, and build() is called last,
        // after both have been added.
        SpannableBuilder.of(findView<TextView>(R.id.tv_hint)).apply {
            setResource(R.mipmap.ic_cancel_warn)
            append(hint)
            build()
        }
    }


    // Looks a view up once and caches it by id, including missing views.
    fun <T : View> findView(id: Int): T {
        // The map is only allocated when a view is first requested.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // The cast is unchecked, so a T that differs from the view's real class fails where the
        // caller uses the result, not here.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
