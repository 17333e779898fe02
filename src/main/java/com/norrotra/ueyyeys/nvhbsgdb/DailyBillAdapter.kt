/*
 * Binds a sectioned list of daily bills. Header rows show one day's date, weekday and income and
 * expense totals from dailyBillDetail. Body rows show one bill from userAccountBook with its name,
 * tag, signed amount and category icon. Each body row sits in a SwipeRevealLayout whose open state
 * is tracked by ViewBinderHelper, and taps on its delete button and root reach the adapter as
 * child clicks.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.bumptech.glide.Glide
import java.math.BigDecimal
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.yl.account.nnjz.R
import app.account.bill.DailyBillSection
import common.util.core.core.BillCategories

/**
 * Section list: header entries are drawn by convertHeader from dailyBillDetail, bill rows by
 * convert from userAccountBook.
 */
class DailyBillAdapter(var mcontext: Context, data: MutableList<DailyBillSection>) : BaseSectionQuickAdapter<DailyBillSection, BaseViewHolder>(R.layout.list_daily_head, R.layout.list_daily_book, data) {
    /**
     * Shared by every body row and created in init, so convert can use it with !!.
     */
    var binderHelper: ViewBinderHelper? = null
    protected override fun convertHeader(helper: BaseViewHolder, item: DailyBillSection) {
        val dailyBook = item.dailyBillDetail
        // 设置日期标题
        val head: TextView = helper.getView(R.id.list_daily_head_date)
        head.text = dailyBook?.billDate
        // 星期
        val weekFlag: TextView = helper.getView(R.id.list_daily_head_week)
        weekFlag.text = dailyBook?.weekFlag

        // 当日收入
        val dayIn: TextView = helper.getView(R.id.list_daily_head_day_in)
        // The income label is hidden only when the string form of incomeAmount is exactly 0.00, 0
        // or 0.0. Otherwise it is shown, as 收入：15.5 for a value of 15.5, but only when the day
        // also has at least one bill.
        if (dailyBook?.incomeAmount.toString() != "0.00" && dailyBook?.incomeAmount.toString() != "0" && dailyBook?.incomeAmount.toString() != "0.0") {
            if (dailyBook!!.userAccountBooks != null && dailyBook.userAccountBooks.size > 0) {
                dayIn.visibility = View.VISIBLE
                dayIn.setText("收入：" + dailyBook.incomeAmount)
            }
        } else {
            dayIn.visibility = View.GONE
        }
        // 当日支出
        val dayOut: TextView = helper.getView(R.id.list_daily_head_day_out)
        if (dailyBook?.expenditureAmount.toString() != "0.00" && dailyBook?.expenditureAmount.toString() != "0" && dailyBook?.expenditureAmount.toString() != "0.0") {
            if (dailyBook!!.userAccountBooks != null && dailyBook.userAccountBooks.size > 0) {
                dayOut.visibility = View.VISIBLE
                dayOut.setText("支出：" + dailyBook.expenditureAmount)
            }
        } else {
            dayOut.visibility = View.GONE
        }
    }

    init {
        // Registering these ids sends taps on the delete button and on the row root to the
        // adapter's child-click listener.
        addChildClickViewIds(R.id.list_daily_delete)
        addChildClickViewIds(R.id.list_daily_li_root)
        binderHelper = ViewBinderHelper()
        binderHelper!!.setOpenOnlyOne(true)
    }

    protected override fun convert(holder: BaseViewHolder, item: DailyBillSection) {
        val dailyBook = item.userAccountBook
        // 账单分类名称
        val typeName: TextView = holder.getView(R.id.list_daily_type_name)
        typeName.text = dailyBook?.billName
        val tag: TextView = holder.getView(R.id.list_daily_remark)
        val userLabels: TextView = holder.getView(R.id.tvLabel)
        tag.visibility = View.GONE
        userLabels.visibility = View.GONE
        if (!dailyBook?.tagName.isNullOrEmpty()) {
            tag.visibility = View.VISIBLE
            tag.text = dailyBook?.tagName
        }

        // 账单金额
        val billAmount: TextView = holder.getView(R.id.tv_amount)
        // Only bills whose billTypeName is 支出 get a minus sign, so an amount of 12.5 reads -12.5
        // there and 12.5 otherwise.
        if (dailyBook!!.billTypeName.equals("支出")) {
            billAmount.setText("-" + BigDecimal(dailyBook.billAmount))
        } else {
            billAmount.setText(BigDecimal(dailyBook.billAmount).toString())
        }
        // 加载图片 获取分类对应的图片
        val image: ImageView = holder.getView(R.id.list_daily_type_img)
        Glide.with(context).load(BillCategories.iconFor(dailyBook.billName)).into(image)
        // 最后一项使用单独的背景
        if (holder.getAdapterPosition() == data.size - 1) {
            holder.setBackgroundResource(R.id.list_daily_li_root, R.drawable.bg_daily_last_item)
        } else {
            holder.setBackgroundColor(R.id.list_daily_li_root, mcontext.getResources().getColor(R.color.maincolor))
        }
        addChildClickViewIds(R.id.list_daily_li_root)
        // 侧滑布局宽度铺满屏幕
        val swipe_root: SwipeRevealLayout = holder.getView(R.id.swipe_root)
        val layoutParams: ViewGroup.LayoutParams = swipe_root.getLayoutParams()
        layoutParams.width = mcontext.getResources().getDisplayMetrics().widthPixels
        swipe_root.setLayoutParams(layoutParams)

        // Keying the binding by bill id lets the helper restore each row's open or closed state
        // when views are recycled. setOpenOnlyOne closes the other rows when one opens.
        binderHelper!!.bind(swipe_root, dailyBook.id.toString())
        swipe_root.setLockDrag(false)
    }
}
