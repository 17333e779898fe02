/*
 * Fills each month row of the year summary from a YearBillList item, copying its month, income,
 * expenditure and balance into four text views as given, with no calculation here.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import com.bookkeeping.data.bean.YearBillData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.account.nnjz.R

/** The months of the year summary: month, income, expenditure and balance. */
class YearBillAdapter : BaseQuickAdapter<YearBillData.YearBillList, BaseViewHolder>(R.layout.item_year_bill) {
    override fun convert(holder: BaseViewHolder, item: YearBillData.YearBillList) {
        holder.setText(R.id.tv_month, item.month)
        holder.setText(R.id.tv_income, item.incomeAmount)
        holder.setText(R.id.tv_expend, item.expenditureAmount)
        holder.setText(R.id.tv_balance, item.balance)
    }
}
