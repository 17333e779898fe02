// The views of layout activity_sms_verify that SmsVerifyActivity reaches by id.
package kotlinx.android.synthetic.main.activity_sms_verify

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import app.login.wxauth.SmsCodeEditText
import com.yl.account.nnjz.R

/**
 * Like the others, this is looked up on every read and needs the activity_sms_verify layout to be
 * set.
 */
val Activity.tv_sms_time: TextView get() = findViewById(R.id.tv_sms_time)

val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)

/**
 * The type is app.login.wxauth.SmsCodeEditText, so the id must belong to that custom view in the
 * layout.
 */
val Activity.et_sms: SmsCodeEditText get() = findViewById(R.id.et_sms)
