package com.daltavo.app.ui.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.account.dialog.WarmTipDialog
import app.login.wxauth.LoginStore
import app.login.wxauth.loadGGIn
import app.login.wxauth.loadGGNative
import app.ui.SessionCache
import app.util.core.prefs.SpHelper
import com.obmetia.arewrw.vxareere.account.AccountSettingsFragment
import com.obmetia.arewrw.vxareere.account.CancelAccountItemListener
import com.obmetia.arewrw.vxareere.account.FeedbackListener
import com.obmetia.arewrw.vxareere.account.HeadItemListener
import com.obmetia.arewrw.vxareere.account.LogoutAction
import com.obmetia.arewrw.vxareere.account.PasswordItemListener
import com.obmetia.arewrw.vxareere.account.PrivacyItemListener
import com.obmetia.arewrw.vxareere.account.PushSettingAction
import com.obmetia.arewrw.vxareere.account.VersionCheckListener
import com.obmetia.arewrw.vxareere.account.WriteOffListener
import com.tools.app.util.CornerTransform
import common.ui.core.core.StatusBarHelper
import commonlib.tools.util.app.ClickHelper


class MineActivity : BaseActivity() {
    /**
     * Created lazily by showWriteOffDialog on its first call and reused on later calls, so the
     * confirmation text is fixed when the dialog is first created.
     */
    var writeOffDialog: WarmTipDialog? = null
    /**
     * Set through the callback that VersionCheckListener receives in initView, so onDestroy can
     * cancel a version check that is still running when the screen closes.
     */
    var checkUpdateJob: Job? = null
    /**
     * Cancelled in onDestroy when non-null.
     */
    var imageBase64: Job? = null

    var encodedTemplate: WarmTipDialog? = null
    /**
     * The two checks are independent: a request code of 888 or 1000 reloads the content of
     * fl_a_container, and a result code of 1000 clears SessionCache and closes the screen, so one
     * result can trigger both.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 888 || requestCode == 1000) {
            loadGGNative(findViewById(R.id.fl_a_container))
        }
        if (resultCode == 1000) {
            SessionCache.setValue(emptyList())
            SessionCache.clear()
            SessionCache.clear()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView; without it the bus would keep delivering
        // LoginEvent to a destroyed activity.
        EventBus.getDefault().unregister(this)
        if (imageBase64 != null) {
            imageBase64!!.cancel()
        }
        if (checkUpdateJob != null) {
            checkUpdateJob!!.cancel()
        }
        // Cancels the job field declared at the end of the class, alongside the other two jobs.
        job?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        val tag = event.tag
        if (tag == -1) {
            refreshLoginState()
        } else if (tag == 1) {
            refreshLoginState()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Multiplies by screen density and adds 0.5 but does not truncate, so 90 dp at density 3.0
     * returns 270.5f rather than a whole pixel count.
     */
    fun dpToPx(dip: Int): Float {
        val scale = resources.displayMetrics.density
        return dip * scale + 0.5f
    }

    // Shows the logged-in user's profile, or the login prompt when no phone is stored
    fun refreshLoginState() {
        // The stored phone decides which branch runs; if a phone is stored but LoginStore.userInfo
        // is null, no view is touched and the screen keeps whatever it showed before.
        val phone = SpHelper.getString("phone")
        if (phone.isNotEmpty()) {
            val userInfo = LoginStore.userInfo
            if (userInfo != null) {
                // The phone number is shown first and is replaced by the nickname whenever the
                // nickname is non-null, including when it is an empty string.
                findViewById<TextView>(R.id.tv_name).text=userInfo.phoneNumber
                val nickname = userInfo.nickname
                if(nickname!=null){
                    findViewById<TextView>(R.id.tv_name).text =nickname
                }
                val headPicture = userInfo.headPicture
                // A null or empty picture leaves iv_head unchanged, so the image shown before
                // stays in place.
                if (headPicture != null && headPicture.isNotEmpty()) {
                    val roundCorners = CornerTransform(this@MineActivity, dpToPx(90))
                    roundCorners.setFlags(false, false, false, false)
                    Glide.with(this@MineActivity).load(headPicture)
                        .transform(roundCorners)
                        .into(findViewById<ImageView>(R.id.iv_head))
                }

                findViewById<TextView>(R.id.tv_exit_login).visibility=View.VISIBLE
                findViewById<RelativeLayout>(R.id.tv_logout_account).visibility=View.VISIBLE

                // The tip depends on activeDayCnt; for example, 45 days selects the 31–60 message.
                findViewById<TextView>(R.id.tv_login_tip).text=getDayTip(userInfo.activeDayCnt)
            }

        } else {
            // The logged-out branch resets every view that the logged-in branch changes, so a
            // later event after logout restores the prompt, default avatar and hidden logout rows.
            findViewById<TextView>(R.id.tv_login_tip).text="点击头像登录"
            findViewById<TextView>(R.id.tv_exit_login).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.tv_logout_account).visibility=View.GONE
            findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_head)
            findViewById<TextView>(R.id.tv_name).text="登录账号"
        }
    }



    fun showWriteOffDialog() {
        // The dialog is created once and reused, but its write-off listener is set again on every
        // call.
        if (writeOffDialog == null) {
            writeOffDialog = WarmTipDialog(this@MineActivity, "注销后账户数据将无法恢复，确定注销吗？")
        }
        writeOffDialog!!.setListener(WriteOffListener(this))
        writeOffDialog!!.show()
    }

    // Encouragement text for the number of days the user has kept records
    fun getDayTip(day: Int): String {
        // The ranges are contiguous and checked in order: 2–10, 11–30, 31–60, 61–100, 101–150,
        // 151–200, 201–300, 301–350 and 351 or more. Any value of 1 or less, including 0 and
        // negative values, falls to the final else.
        if (day>=2&&day<=10){
            return "一日一钱，十日十钱，坚持记账的第${day}天"
        }else if (day>=11&&day<=30){
            return "水滴石穿，绳锯木断，坚持记账的第${day}天"
        }else if (day>=31&&day<=60){
            return "做一个自由又自律的人，坚持记账的第${day}天"
        }else if (day>=61&&day<=100){
            return "耐心和恒心总会得到报酬的，坚持记账的第${day}天"
        }else if (day>=101&&day<=150){
            return "毅力是永久的享受，坚持记账的第${day}天"
        }else if (day>=151&&day<=200){
            return "路漫漫其修远兮，坚持记账的第${day}天"
        }else if (day>=201&&day<=300){
            return "你若盛开，蝴蝶自来，坚持记账的第${day}天"
        }else if (day>=301&&day<=350){
            return "梅花香自苦寒来，坚持记账的第${day}天"
        }else if (day>=351){
            return "积少成多积微成着，坚持记账的第${day}天"
        }else{
            return "万事开头难，坚持记账的第${day}天"
        }
    }


    override fun initView(savedInstanceState: Bundle?) {

        // Written every time the screen initializes, whatever value it held before.
        SpHelper.put("isFirst", true)

        StatusBarHelper.setupTitleBar(
            this,
            findViewById<RelativeLayout>(R.id.rl_top)
        )

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Registered before refreshLoginState runs, so login events posted from this point on also
        // update the header.
        EventBus.getDefault().register(this)
        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_head), HeadItemListener(this))
        refreshLoginState()


        // Loads the same container content that onActivityResult reloads after request codes 888
        // and 1000.
        loadGGNative(findViewById(R.id.fl_a_container))

        findViewById<CheckBox>(R.id.iv_switch).isChecked= SpHelper.getBoolean("isPush",false)

        // The switch state is restored above before this listener is attached, so restoring it
        // does not trigger PushSettingAction; only user toggles reach it.
        findViewById<CheckBox>(R.id.iv_switch).setOnCheckedChangeListener { _, isChecked ->
            loadGGIn(PushSettingAction(isChecked))
        }

        // The permissions row is hidden, but the click binding below is still attached to it.
        findViewById<ConstraintLayout>(R.id.cl_permissions).visibility= View.GONE
        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_permissions), PermissionsListener(this))
        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_pass), PasswordItemListener(this))
        // HelpListener is passed a lambda that returns this activity rather than the activity
        // itself.
        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_help), AccountSettingsFragment.HelpListener { this })
        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_opinion), FeedbackListener(this))
        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.rl_xy), UserAgreementListener(this))
        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_privacy), PrivacyItemListener(this))
        ClickHelper.bindClick(findViewById<RelativeLayout>(R.id.rl_sdk), SdkListListener(this))
        ClickHelper.bindClick(findViewById<RelativeLayout>(R.id.rl_detailed), DetailedListListener(this))
        ClickHelper.bindClick(findViewById<RelativeLayout>(R.id.tv_logout_account), CancelAccountItemListener(this))
        ClickHelper.bindClick(findViewById<TextView>(R.id.tv_exit_login), LogoutAction(this))
        // The second lambda stores the job that the listener hands back in checkUpdateJob, which
        // lets onDestroy cancel it.
        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_version), VersionCheckListener({ this }) { checkUpdateJob = it })
    }

    /**
     * Cancelled in onDestroy together with checkUpdateJob and imageBase64.
     */
    var job: Job? = null
}
