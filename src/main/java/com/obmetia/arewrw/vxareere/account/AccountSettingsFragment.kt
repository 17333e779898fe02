/*
 * Drives the account settings screen, which shows either the stored user's name, avatar and streak
 * message or a login prompt, and wires each row to a click callback. Each ClickHelper callback
 * declared in this file runs its work through loadGGIn, which is handed either a block that opens
 * a web page or the login page, or an action object. Login state is read from SpHelper and
 * LoginStore during initView and again whenever EventBus delivers a LoginEvent with tag 1 or -1.
 * initView registers with EventBus and onDestroy unregisters. Account cancellation goes through a
 * reused WarmTipDialog whose confirm handler calls writeOff in a coroutine. That job and the
 * version-check job are kept in fields so onDestroy can cancel them.
 */
package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.account.dialog.WarmTipDialog
import app.api.config.ApiClient
import app.login.wxauth.LoginStore
import app.login.wxauth.loadGGIn
import app.login.wxauth.loadGGNative
import app.login.wxauth.openLoginPage
import app.util.core.prefs.SpHelper
import com.bumptech.glide.Glide
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseFragment
import com.tools.app.util.CornerTransform
import com.umeng.analytics.MobclickAgent
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R
import common.ext.core.helper.AppExt
import common.ui.core.core.StatusBarHelper
import commonlib.tools.util.app.ClickHelper
import commonlib.tools.util.app.NetworkUtils
import commonlib.web.ui.page.launcher.WebPageLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds its coroutine jobs and dialogs in nullable fields that are created on demand, and
 * onDestroy cancels each Job field that is set.
 */
class AccountSettingsFragment : BaseFragment() {
    /**
     * Like lastBookId, this job is only read in onDestroy, where it is cancelled if it is set.
     */
    private var billType: Job? = null
    private var accountBookType: WarmTipDialog? = null
    private var lastBookId: Job? = null
    private var writeOffDialog: WarmTipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_account

    }

    override fun initView() {
        // Writes isFirst as true each time the view is set up, whatever the earlier value was.
        SpHelper.put("isFirst", true)
        StatusBarHelper.setupTitleBar(requireActivity(), requireView().findViewById(R.id.rl_top))
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        // Registration must come before any LoginEvent can be delivered, and onDestroy undoes it.
        EventBus.getDefault().register(this)
        ClickHelper.bindClick(requireView().findViewById(R.id.iv_head), HeadClickListener(this))
        // Fills the name, avatar and tip from stored state before any event arrives, so the screen
        // is correct even if no LoginEvent is ever posted.
        updateLoginState()
        requireActivity().loadGGNative(requireView().findViewById(R.id.fl_a_container))
        // The stored "isPush" value, defaulting to false, is applied before the change listener is
        // attached, so restoring it does not trigger the change listener.
        requireView().findViewById<CheckBox>(R.id.iv_switch).isChecked =
            SpHelper.getBoolean("isPush",false)

        // Each toggle hands a PushSettingAction with the new checked state to loadGGIn. This
        // listener never writes isPush itself.
        requireView().findViewById<CheckBox>(R.id.iv_switch).setOnCheckedChangeListener { _, isChecked ->
            requireActivity().loadGGIn(PushSettingAction(isChecked))
        }
        // The permissions row is hidden here but still gets a click callback below, which can only
        // fire if the row is made visible again.
        requireView().findViewById<ConstraintLayout>(R.id.cl_permissions).visibility = View.GONE


        ClickHelper.bindClick(requireView().findViewById(R.id.cl_permissions),
            object : ClickHelper.Callback {
                override fun onClick() {

                    requireActivity().loadGGIn(EmptyAction)

                }
            })



        ClickHelper.bindClick(requireView().findViewById(R.id.cl_pass), PasswordClickListener(this))

        ClickHelper.bindClick(requireView().findViewById(R.id.cl_help), HelpListener { requireActivity() })

        ClickHelper.bindClick(requireView().findViewById(R.id.cl_opinion), FeedbackListener(this))

        ClickHelper.bindClick(requireView().findViewById(R.id.rl_xy), UserAgreementClickListener(this))

        ClickHelper.bindClick(requireView().findViewById(R.id.cl_privacy), PrivacyListener())

        ClickHelper.bindClick(requireView().findViewById(R.id.rl_sdk), SdkListClickListener(this))

        ClickHelper.bindClick(requireView().findViewById(R.id.rl_detailed), DetailedListClickListener(this))

        ClickHelper.bindClick(requireView().findViewById(R.id.tv_logout_account), CancelAccountClickListener(this))

        ClickHelper.bindClick(requireView().findViewById(R.id.tv_exit_login), LogoutClickListener(this))

        // The first lambda supplies the activity at click time. The second receives the job
        // started by the version check and stores it in checkUpdateJob so that onDestroy can
        // cancel it.
        ClickHelper.bindClick(requireView().findViewById(R.id.cl_version), VersionCheckListener({ requireActivity() }) { checkUpdateJob = it })

    }


    override fun initData() {

    }




    /**
     * MAIN thread mode is needed because updateLoginState touches views. Tags 1 and -1 both
     * refresh from stored state, and any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        when (event.tag) {
            -1 -> updateLoginState()
            1 -> updateLoginState()
        }
    }

    /**
     * The dialog is built once and then reused. Its listener is set again on every call, so each
     * show gets a new WriteOffListener.
     */
    fun showWriteOffDialog() {
        if (writeOffDialog == null) {
            writeOffDialog = WarmTipDialog(requireActivity(), "注销后账户数据将无法恢复，确定注销吗？")
        }
        writeOffDialog!!.setListener(WriteOffListener())
        writeOffDialog!!.show()
    }

    /**
     * Unregisters from EventBus and cancels every Job field that is set. Both dialog fields are
     * left untouched.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (lastBookId != null) {
            lastBookId!!.cancel()
        }
        if (billType != null) {
            billType!!.cancel()
        }
        writeOffJob?.cancel()
        job?.cancel()
        checkUpdateJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
    }

    // Motivational text for the given number of active bookkeeping days
    fun getStreakMessage(i: Int): String {
        // Ranges are checked from the top. For example, 45 falls in 31..60, 350 falls in 301..350,
        // and 351 or more reaches the last range. Counts of 1, 0 or below fall through to else.
        return when (i) {
            in 2..10 -> "一日一钱，十日十钱，坚持记账的第${i}天"
            in 11..30 -> "水滴石穿，绳锯木断，坚持记账的第${i}天"
            in 31..60 -> "做一个自由又自律的人，坚持记账的第${i}天"
            in 61..100 -> "耐心和恒心总会得到报酬的，坚持记账的第${i}天"
            in 101..150 -> "毅力是永久的享受，坚持记账的第${i}天"
            in 151..200 -> "路漫漫其修远兮，坚持记账的第${i}天"
            in 201..300 -> "你若盛开，蝴蝶自来，坚持记账的第${i}天"
            in 301..350 -> "梅花香自苦寒来，坚持记账的第${i}天"
            in 351..Int.MAX_VALUE -> "积少成多积微成着，坚持记账的第${i}天"
            else -> "万事开头难，坚持记账的第${i}天"
        }
    }

    /**
     * A non-empty phone preference selects the logged-in branch. If phone is set but
     * LoginStore.userInfo is null, nothing is updated and the views keep what they showed before.
     */
    fun updateLoginState() {
        val phone = SpHelper.getString("phone")
        if (!phone.isNullOrEmpty()) {
            val userInfo = LoginStore.userInfo
            if (userInfo != null) {
                // The phone number is written first. It is then replaced by the nickname whenever
                // the nickname is non-null, even if it is empty.
                requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.phoneNumber
                val nickname = userInfo.nickname
                if (nickname != null) {
                    requireView().findViewById<TextView>(R.id.tv_name).text = nickname
                }
                val headPicture = userInfo.headPicture
                // Without a head picture the avatar is not touched here. Only the logged-out
                // branch resets it to the default image.
                if (!headPicture.isNullOrEmpty()) {
                    // The corner radius comes from dpToPx(90), and the default image shows while
                    // Glide loads.
                    val roundCorners = CornerTransform(
                        requireActivity(),
                        dpToPx(90)
                    )
                    roundCorners.setFlags(false, false, false, false)
                    Glide.with(this)
                        .load(headPicture)
                        .transform(roundCorners)
                        .placeholder(R.mipmap.mine_default_image)
                        .into(requireView().findViewById<ImageView>(R.id.iv_head))

                }
                requireView().findViewById<TextView>(R.id.tv_exit_login)
                    .visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.tv_logout_account)
                    .visibility = View.VISIBLE
                // activeDayCnt feeds getStreakMessage, so the tip shows the streak text in place
                // of the login prompt.
                requireView().findViewById<TextView>(R.id.tv_login_tip).text =
                    getStreakMessage(userInfo.activeDayCnt)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_login_tip).text = "点击头像登录"
            requireView().findViewById<TextView>(R.id.tv_exit_login)
                .visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.tv_logout_account)
                .visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_head)
                .setImageResource(R.mipmap.mine_default_image)
            requireView().findViewById<TextView>(R.id.tv_name).text = "登录账号"
        }
    }

    /**
     * Adds the 0.5 offset but returns the Float without truncating it, so 90 dp at density 3.0
     * gives 270.5.
     */
    fun dpToPx(dp: Int): Float {
        val scale: Float = resources.displayMetrics.density
        return (dp * scale + 0.5f)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used by openLogoff. On return from that request or from one
        // with code 888, the native container is reloaded, whatever resultCode is.
        if (requestCode == 888 || requestCode == 1000) {
            val adContainer = requireView().findViewById<FrameLayout>(R.id.fl_a_container)
            this.requireActivity().loadGGNative(adContainer)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    /**
     * Set by WriteOffListener.onConfirm and cancelled in onDestroy. The coroutine uses a
     * standalone Main scope, so this field is its only link to the fragment's lifecycle.
     */
    private var writeOffJob: Job? = null

    inner class WriteOffListener : WarmTipDialog.WarmTipListener {
        constructor() : super()

        override fun onConfirm() {
            // When offline, no request is made: loading is dismissed and a network-failure toast
            // is shown.
            if (NetworkUtils.isNetworkAvailable()) {
                MobclickAgent.onEvent(requireActivity(),"logoutAccount")
                // A missing token is sent as an empty string; the call is not skipped.
                val token = SpHelper.getString("token","")
                // The coroutine runs on Dispatchers.Main, so the toast and dialog work after
                // writeOff needs no thread switch.
                writeOffJob =CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val createService = ApiClient(1).createService()
                        val resp = createService.writeOff(token)
                        // Loading is dismissed as soon as a response arrives, before its code is
                        // checked, so every outcome below starts with it closed.
                        dismissLoading()
                        if (resp.code == 200) {
                            Toast.makeText(requireActivity(),"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the "3s" promised in the toast text, so
                            // change both together.
                            Handler(Looper.getMainLooper()).postDelayed(LogoutRunnable,3000)
                        } else {
                            // A non-200 code is first checked for an expired token, which sends
                            // the user to login. Any other failure shows the server message.
                            if (AppExt.isTokenExpired(resp.code,resp.message)){
                                AppExt.toLogin(requireActivity())
                            }else{
                                AppExt.showToast(resp.message)
                            }
                        }
                    }catch (e:Exception){
                        // Any exception from creating the service or calling writeOff still
                        // dismisses loading.
                        dismissLoading()
                        AppExt.showToast(e.toString())
                    }
                }
            } else {
                dismissLoading()
                AppExt.showToast("网络连接失败")
            }
        }
    }

    inner class PrivacyListener : ClickHelper.Callback {
        constructor()

        override fun onClick() {
            requireActivity().loadGGIn {
                MobclickAgent.onEvent(requireActivity(),"privacy")
                WebPageLauncher.open(requireActivity(), "privacy_agreement", "隐私协议", 1)
            }
        }
    }

    /**
     * Unlike the inner listeners, this nested class gets the activity from a supplier called at
     * click time. It passes a full URL with mode 3, where the agreement listeners pass a key with
     * mode 1.
     */
    class HelpListener(private val host: () -> FragmentActivity) : ClickHelper.Callback {
        override fun onClick() {
            host().loadGGIn {
                MobclickAgent.onEvent(host(),"help")
                WebPageLauncher.open(host(), "https://h5.host.example/agreement/app/help.html","帮助", 3)
            }
        }
    }


    // Each listener first asks for the agreement, then opens its page.
    private class HeadClickListener(val fragment: AccountSettingsFragment) :
        ClickHelper.Callback {
        override fun onClick() {
            // requireActivity is called only when the click happens, so it throws if the fragment
            // is no longer attached at that moment.
            fragment.requireActivity().loadGGIn {
                openLoginPage(fragment.requireActivity(), 1)
            }
        }
    }

    private class UserAgreementClickListener(val fragment: AccountSettingsFragment) :
        ClickHelper.Callback {
        override fun onClick() {
            fragment.requireActivity().loadGGIn {
                MobclickAgent.onEvent(fragment.requireActivity(), "user_agreement")
                WebPageLauncher.open(fragment.requireActivity(), "user_agreement", "用户协议", 1)
            }
        }
    }

    private class DetailedListClickListener(val fragment: AccountSettingsFragment) :
        ClickHelper.Callback {
        override fun onClick() {
            fragment.requireActivity().loadGGIn {
                WebPageLauncher.open(fragment.requireActivity(), "detailed_list_agreement", "收集个人信息明示清单", 1)
            }
        }
    }

    private class SdkListClickListener(val fragment: AccountSettingsFragment) :
        ClickHelper.Callback {
        override fun onClick() {
            fragment.requireActivity().loadGGIn {
                WebPageLauncher.open(fragment.requireActivity(), "sdk_list_agreement", "第三方SDK列表", 1)
            }
        }
    }

    /**
     * job is only cancelled in onDestroy. checkUpdateJob is filled through the callback given to
     * VersionCheckListener.
     */
    var job: Job? = null
    var checkUpdateJob: Job? = null
    var cancelAccountNotice: WarmTipDialog? = null

    /** Confirming the cancel-account notice leads on to the logoff agreement screen. */
    fun openLogoff() {
        // Request code 1000 makes onActivityResult reload the native container when LogoffActivity
        // returns.
        startActivityForResult(Intent(requireActivity(), LogoffActivity::class.java), 1000)
    }
}
