package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.helper.app.util.AdLoader
import com.helper.app.util.UserManager
import com.daltavo.app.ui.base.BaseFragment
import com.tools.app.util.BaseBottomSheetDialog
import com.tools.app.util.BookTypeSelectorDialog
import com.tools.app.util.HandlerG
import com.tools.app.util.Logger
import com.tools.app.util.MonthPickerDialog
import com.user.login.bean.LoginEvent
import com.widget.app.dialog.AgreementStorage
import com.widget.app.dialog.EmitterD
import com.yl.account.nnjz.R
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Account screen: shows the login state and a streak message, and binds each settings row to its
 * own listener.
 */
class AccountSettingsFragment : BaseFragment() {
    private var billType: Job? = null
    private var accountBookType: AgreementStorage? = null
    private var lastBookId: Job? = null
    private var encodedTemplate: EmitterD? = null
    private var imageBase64: AgreementStorage? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_account

    }

    override fun initView() {
        MonthPickerDialog.put("isFirst", true)
        Logger.setupTopBar(requireActivity(), requireView().findViewById(R.id.rl_top))
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        // Registered here and unregistered in onDestroy, so login events reach this fragment for
        // its whole lifetime.
        EventBus.getDefault().register(this)
        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.iv_head), PrivacyClickListener(this))
        updateLoginState()
        AdLoader.loadInto(requireActivity(), requireView().findViewById(R.id.fl_a_container))
        // The stored "isPush" value, defaulting to false, is applied before the change listener is
        // attached, so restoring it does not trigger AdLoader.apply.
        requireView().findViewById<CheckBox>(R.id.iv_switch).isChecked =
            BaseBottomSheetDialog.instance().get("isPush",false) as Boolean

        requireView().findViewById<CheckBox>(R.id.iv_switch).onCheckedChange { _, isChecked ->
            AdLoader.apply(requireActivity(),PushSwitchLambda(isChecked))
        }
        // The row is hidden, yet still gets a click binding, so showing it again needs no other
        // change.
        requireView().findViewById<ConstraintLayout>(R.id.cl_permissions).visibility = View.GONE


        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.cl_permissions),
            object : BookTypeSelectorDialog.OnClickListener {
                override fun onClick() {

                    AdLoader.apply(requireActivity(),EmptyAction.instance)

                }
            })



        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.cl_pass), LoginGateListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.cl_help), HelpListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.cl_opinion), FeedbackListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.rl_xy), AgreeClickListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.cl_privacy), PrivacyListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.rl_sdk), SdkListClickListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.rl_detailed), DetailedListClickListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.tv_logout_account), ActivityCheckListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.tv_exit_login), LogoutClickListener(this))

        BookTypeSelectorDialog.bindClick(requireView().findViewById(R.id.cl_version), VersionCheckListener(this))

    }


    override fun initData() {

    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(jDFromLoginMsg: LoginEvent) {
        // Tags -1 and 1 both refresh the header; any other tag is ignored.
        when (jDFromLoginMsg.tag) {
            -1 -> updateLoginState()
            1 -> updateLoginState()
        }
    }

    fun showPrivacyDialog() {
        // The dialog is built once and reused; the confirm listener is set again on every show.
        if (imageBase64 == null) {
            imageBase64 = AgreementStorage(requireActivity(), 1)
        }
        imageBase64!!.setOnConfirm(LogoutListener(this))
        imageBase64!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Either job may never have been started, so each is cancelled only when present.
        if (lastBookId != null) {
            lastBookId!!.cancel()
        }
        if (billType != null) {
            billType!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // Motivational text for the given number of active bookkeeping days
    fun getStreakMessage(i: Int): String {
        // Any value of 1 or less, including 0 and negatives, falls to the else message.
        // 351..Int.MAX_VALUE covers everything above 350, so each positive count maps to exactly
        // one range. For example, 11 gets the second message.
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

    fun updateLoginState() {
        // A stored non-empty phone counts as logged in. If the user info is still null, the header
        // keeps whatever it showed before.
        val phone = MonthPickerDialog["phone"]
        if (!phone.isNullOrEmpty()) {
            val userInfo = UserManager.getInstance().getUserInfo()
            if (userInfo != null) {
                requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.phoneNumber
                val nickname = userInfo.nickname
                // A non-null nickname replaces the phone number that was just set; otherwise the
                // phone number stays.
                if (nickname != null) {
                    requireView().findViewById<TextView>(R.id.tv_name).text = nickname
                }
                val headPicture = userInfo.headPicture
                // A null or empty picture leaves the current avatar unchanged.
                if (!headPicture.isNullOrEmpty()) {
                    val imageTarget = HandlerG(
                        requireActivity(),
                        dpToPx(90)
                    )
                    // Avatar size is dpToPx(90), so the transform's size follows screen density.
                    imageTarget.setFlags(false, false, false, false)
                    Glide.with(this)
                        .load(headPicture)
                        .transform(imageTarget)
                        .placeholder(R.mipmap.mine_default_image)
                        .into(requireView().findViewById<ImageView>(R.id.iv_head))

                }
                requireView().findViewById<TextView>(R.id.tv_exit_login)
                    .visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.tv_logout_account)
                    .visibility = View.VISIBLE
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
     * Adds 0.5 to the scaled value but keeps the fraction. For example, 90 dp at density 3.0 gives
     * 270.5.
     */
    fun dpToPx(dp: Int): Float {
        val scale: Float = resources.displayMetrics.density
        return (dp * scale + 0.5f)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request codes 888 and 1000 reload the ad container; all others are
        // ignored.
        if (requestCode == 888 || requestCode == 1000) {
            val adContainer = requireView().findViewById<FrameLayout>(R.id.fl_a_container)
            AdLoader.loadInto(this.requireActivity(), adContainer)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
