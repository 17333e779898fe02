// The views of layout activity_bill_detail that BillDetailActivity reaches by id.
package kotlinx.android.synthetic.main.activity_bill_detail

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yl.account.nnjz.R

/**
 * Each property calls findViewById on every read, with no caching. Read them only after
 * setContentView with this layout, and keep the view in a local variable in code that runs often.
 */
val Activity.tv_account_type: TextView get() = findViewById(R.id.tv_account_type)

val Activity.tv_bill_name: TextView get() = findViewById(R.id.tv_bill_name)

val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)

val Activity.iv_type: ImageView get() = findViewById(R.id.iv_type)

val Activity.tv_label: TextView get() = findViewById(R.id.tv_label)

val Activity.tv_remark: TextView get() = findViewById(R.id.tv_remark)

val Activity.ly_remark: LinearLayout get() = findViewById(R.id.ly_remark)

/**
 * These names also appear in the activity_bill_edit package, so a file that imports from both must
 * alias one of them.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)

val Activity.iv_share: ImageView get() = findViewById(R.id.iv_share)

val Activity.tv_editor: TextView get() = findViewById(R.id.tv_editor)

val Activity.tv_delete: TextView get() = findViewById(R.id.tv_delete)

/**
 * This is typed as plain View, so only View members can be used without a cast.
 */
val Activity.rl_title: View get() = findViewById(R.id.rl_title)

val Activity.fl_billdetail_container: FrameLayout get() = findViewById(R.id.fl_billdetail_container)
