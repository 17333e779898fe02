/*
 * Shows the account-logoff agreement screen, where the user must tick an agreement checkbox before
 * the next button opens CancelAccountActivity for a result. Tapping the agreement row or the
 * checkbox flips its state, and the next button's background and text colour follow that state.
 * The agreement text opens as a web page. When the cancel screen returns result code 1000, this
 * screen returns the same code to its own caller and closes, so the outcome passes up the stack.
 */
package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.yl.account.nnjz.R
import app.login.wxauth.loadGGNative
import common.ext.core.helper.AppExt
import common.ui.core.core.StatusBarHelper
import commonlib.tools.util.app.ClickHelper
import commonlib.web.ui.page.launcher.WebPageLauncher
import org.jetbrains.anko.textColor

/**
 * @description：注销账号---协议界面
 */
internal class LogoffActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_logoff
    }

    override fun initContent(savedInstanceState: Bundle?) {
        val rlTitle: RelativeLayout = findViewById<RelativeLayout>(R.id.rl_title)
        StatusBarHelper.setupTitleBar(this@LogoffActivity, rlTitle)
        StatusBarHelper.setStatusBarLight(this@LogoffActivity, true)

        val goutContainer = findViewById<FrameLayout>(R.id.fl_gout_container)
        // The container view is handed to loadGGNative as is; this screen does nothing else with
        // it.
        loadGGNative(goutContainer)
    }

    /**
     * 实现组件监听
     */
    override fun setupClickListeners() {
        // Closing here sets no result, so the caller gets the default result and does not act on a
        // logoff.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view: View? ->
            finish()
        }
        // The whole row works as a toggle for the checkbox, and the branch is chosen from its
        // state before the flip.
        findViewById<LinearLayout>(R.id.ll_select_agree).setOnClickListener { view: View? ->
            if (findViewById<CheckBox>(R.id.cb_select_agree).isChecked) {
                // setChecked with a changed value also fires the listener set below, which applies
                // the same style again.
                findViewById<CheckBox>(R.id.cb_select_agree).setChecked(!findViewById<CheckBox>(R.id.cb_select_agree).isChecked())
                // Agreement no longer accepted: inactive style for the next button
                findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.btn_next_inactive)
                findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.option_normal)
            } else {
                findViewById<CheckBox>(R.id.cb_select_agree).setChecked(!findViewById<CheckBox>(R.id.cb_select_agree).isChecked())
                // Agreement accepted: active style for the next button
                findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.btn_next_active)
                findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.tab_line_normal)
            }
        }
        // This listener handles taps on the checkbox itself, and any setChecked call, so the
        // button style always follows the checked state.
        findViewById<CheckBox>(R.id.cb_select_agree).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.btn_next_active)
                    findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.tab_line_normal)
                } else {
                    findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.btn_next_inactive)
                    findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.option_normal)
                }
            }
        })
        ClickHelper.bindClick(
            findViewById<TextView>(R.id.tv_next), object : ClickHelper.Callback {
                public override fun onClick() {
                    // The check reads the checkbox at click time, not the button style, so the
                    // button can be tapped even while it looks inactive.
                    if (findViewById<CheckBox>(R.id.cb_select_agree).isChecked()) {
                        // onActivityResult below ignores this request code and looks only at the
                        // result code.
                        startActivityForResult(
                            Intent(
                                this@LogoffActivity,
                                CancelAccountActivity::class.java
                            ), 1000
                        )
                    } else {
                        // The toast asks the user to read and agree to the logoff agreement first.
                        AppExt.showToast("请先阅读并同意注销协议")
                    }
                }
            })

        ClickHelper.bindClick(
            findViewById<TextView>(R.id.tv_agreement), object : ClickHelper.Callback {
                public override fun onClick() {
                    // Opens the agreement page with the title "注销协议" (logoff agreement); the last
                    // argument is passed through unchanged.
                    WebPageLauncher.open(
                        this@LogoffActivity,
                        "https://h5.vendor.example/agreement/app/logoff.html",
                        "注销协议",
                        3
                    )
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Example: the cancel screen sets result 1000 and finishes, so this screen sets 1000 with
        // its own launch intent and closes. Any other code, such as RESULT_CANCELED (0), leaves
        // this screen open.
        if (resultCode == 1000) {
            setResult(1000, getIntent())
            finish()
        }
    }
}
