/*
 * Collects a suggestion or complaint from the user and sends it through FeedbackViewModel. An
 * optional feedbackType intent extra can preselect the category. After that, the radio group keeps
 * the feedbackType field and the option colors in step. The commit button checks the phone number
 * and then the content, builds a FeedbackRequest and passes it to the view model. Each answer the
 * view model publishes on its feedback LiveData is shown as a toast before the screen closes. A
 * separate bottom dialog offers a contact string that can be copied to the clipboard.
 */
package com.obmetia.arewrw.vxareere.account

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.bookkeep.app.ui.base.BaseVmActivity
import com.bookkeeping.data.bean.FeedbackRequest
import com.yl.account.nnjz.R
import com.app.main.repository.FeedbackViewModel

import lib.util.base.common.AppVersionHelper
import common.ext.core.helper.AppExt
import common.ui.core.core.StatusBarHelper
import android.text.TextUtils
import commonlib.core.util.app.AppUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel


class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {

    /**
     * Created on the first call to showDialog and kept afterwards, so later calls reuse the same
     * Dialog window.
     */
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun createViewModel(): FeedbackViewModel {
        return getViewModel()
    }

    /**
     * Category code sent with the request: 1, 2, 3 or 99, depending on the checked option. It
     * starts from the intent extra and defaults to 1 when the extra is absent.
     */
    var feedbackType: Int = 1

    override fun initView(savedInstanceState: Bundle?) {
        feedbackType = intent.getIntExtra("feedbackType", 1)
        // Only the value 2 changes the initial screen. Any other value leaves the layout's own
        // check and colors as they are, while feedbackType still holds that value and will be sent
        // unless the user picks an option.
        if (feedbackType == 2) {
            //投诉
            findViewById<TextView>(R.id.tv_title).apply {
                text = "投诉"
            }
            // The button is checked before the change listener below is attached, so that listener
            // does not run here and the colors have to be set by hand.
            findViewById<RadioButton>(R.id.rb_ts).apply {
                isChecked = true
            }
            // R.color.option_selected marks the selected option, R.color.option_normal the others
            findViewById<RadioButton>(R.id.rb_jy).apply {
                setTextColor(
                    resources.getColor(R.color.option_normal)
                )
            }
            findViewById<RadioButton>(R.id.rb_ts).apply {
                setTextColor(
                    resources.getColor(R.color.option_selected)
                )
            }
            findViewById<RadioButton>(R.id.rb_gz).apply {
                setTextColor(
                    resources.getColor(R.color.option_normal)
                )
            }
            findViewById<RadioButton>(R.id.rb_qt).apply {
                setTextColor(
                    resources.getColor(R.color.option_normal)
                )
            }
        }
        StatusBarHelper.setupTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBarLight(this, true)

        //设置返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Runs after every edit. Once the text is 200 characters or longer, each further
                // change shows the limit toast again.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    AppExt.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // PhoneTextWatcher leaves the text unchanged, so the phone number is only checked when the
        // user commits.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(
            PhoneTextWatcher()
        )
        // Each branch stores its category code and repaints all four options: the checked one in
        // option_selected, the others in option_normal. A checked id outside these four changes
        // nothing.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).apply {
                        setTextColor(
                            resources.getColor(R.color.option_selected)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_ts).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_gz).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_qt).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                }

                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_ts).apply {
                        setTextColor(
                            resources.getColor(R.color.option_selected)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_gz).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_qt).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                }

                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_ts).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_gz).apply {
                        setTextColor(
                            resources.getColor(R.color.option_selected)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_qt).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                }

                R.id.rb_qt -> {
                    // This option maps to 99 rather than following on from 1 to 3.
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_ts).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_gz).apply {
                        setTextColor(
                            resources.getColor(R.color.option_normal)
                        )
                    }
                    findViewById<RadioButton>(R.id.rb_qt).apply {
                        setTextColor(
                            resources.getColor(R.color.option_selected)
                        )
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The phone is checked first. It must be exactly 11 characters and pass AppUtils, so
        // an empty phone gets the phone message rather than the empty-content one.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // For example, "1380013800" has 10 characters and fails on length alone, so AppUtils
            // is never consulted. An 11-character string must still pass AppUtils.isValidPhone.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !AppUtils.isValidPhone(
                    findViewById<EditText>(R.id.et_phone).text.toString()
                )
            ) {
                AppExt.showToast("请输入正确的手机号码")
            } else {
                // The phone parts repeat the earlier checks on the same text. The content part
                // trims with it <= ' ', which removes leading and trailing spaces and control
                // characters, so an entry of "   " counts as empty.
                if (TextUtils.isEmpty(
                        findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                    ) || TextUtils.isEmpty(
                        findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                    ) || findViewById<EditText>(
                        R.id.et_phone
                    ).text.toString().length != 11
                ) {
                    AppExt.showToast("反馈内容或者联系人不能为空")
                } else {
                    // The request carries the fixed app source, the current version name, the
                    // ANDROID_ID (replaced by an empty string when null), the trimmed content and
                    // contact, and the chosen category.
                    val request = FeedbackRequest()
                    request.appSource = "nnjz"
                    request.appVersion = AppVersionHelper.getVersionName()
                    request.deviceId = android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""
                    request.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                    request.contactInformation =
                        findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                    request.feedbackType = feedbackType
                    // The result comes back through viewModel.feedback, which is handled in
                    // observeViewModel.
                    viewModel.sendFeedback(request)
                }
            }
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showDialog()
        }
    }

    private fun showDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.BottomDialog)
        }
        // setContentView runs on every call and replaces the dialog's views. That is why the click
        // listeners below are attached again each time instead of only once.
        dialog!!.setContentView(R.layout.dialog_customer_service)
        dialog!!.apply {
            // Inside apply the receiver is the dialog, so findViewById searches the dialog's
            // content and not the activity layout.
            findViewById<View>(R.id.v_cancel).setOnClickListener {
                dialog!!.dismiss()
            }
            findViewById<View>(R.id.tv_kfcontact).setOnClickListener {
                //复制
                val systemService = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Copies a fixed contact string under a generic label and confirms with a toast.
                // The dialog stays open afterwards.
                val clipData = ClipData.newPlainText("Label", "123456789")
                systemService.setPrimaryClip(clipData)
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }
            // Touching outside dismisses the dialog, but the Dialog object is kept in the field,
            // so the next showDialog call reuses it.
            setCanceledOnTouchOutside(true) //点外部消失
        }.show()
    }

    override fun observeViewModel() {
        // Every value published on feedback, whatever its text, is shown as a toast and then
        // closes the activity.
        viewModel.feedback.observe(this@FeedbackActivity) { message ->
            AppExt.showToast(message)
            finish()
        }
    }

    /**
     * No initial data is loaded. All data in this screen comes from user input and is sent from
     * the commit button.
     */
    override fun initData() {
    }
}
