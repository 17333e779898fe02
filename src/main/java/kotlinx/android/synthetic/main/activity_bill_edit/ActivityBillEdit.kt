// The views of layout activity_bill_edit that BillEditActivity reaches by id.
package kotlinx.android.synthetic.main.activity_bill_edit

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yl.account.nnjz.R

/**
 * Every property looks the view up again on each read. A layout without the id gives null where a
 * non-null type is declared, which fails at the point of use.
 */
val Activity.tv_bill_amount: TextView get() = findViewById(R.id.tv_bill_amount)

val Activity.tv_bill_name: TextView get() = findViewById(R.id.tv_bill_name)

val Activity.tv_remark: TextView get() = findViewById(R.id.tv_remark)

val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)

val Activity.tv_finish: TextView get() = findViewById(R.id.tv_finish)

val Activity.iv_bill_label: ImageView get() = findViewById(R.id.iv_bill_label)

val Activity.iv_account_type: ImageView get() = findViewById(R.id.iv_account_type)

val Activity.rl_title: View get() = findViewById(R.id.rl_title)

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)

/**
 * The name tv_select_accout must match the id in the layout exactly, because R.id.tv_select_accout
 * is generated from it.
 */
val Activity.tv_select_accout: TextView get() = findViewById(R.id.tv_select_accout)

val Activity.tv_recap: TextView get() = findViewById(R.id.tv_recap)

/**
 * Each read looks the view up again, so an adapter or layout manager has to be set on the
 * RecyclerView that comes back, not on a copy.
 */
val Activity.ry_bill: RecyclerView get() = findViewById(R.id.ry_bill)

val Activity.ll_expend: LinearLayout get() = findViewById(R.id.ll_expend)

val Activity.ll_income: LinearLayout get() = findViewById(R.id.ll_income)

val Activity.tv_expend: TextView get() = findViewById(R.id.tv_expend)

val Activity.tv_income: TextView get() = findViewById(R.id.tv_income)

/**
 * view_income and view_expend are typed as plain View, so only View members can be used on them
 * without a cast.
 */
val Activity.view_income: View get() = findViewById(R.id.view_income)

val Activity.view_expend: View get() = findViewById(R.id.view_expend)
