/*
 * Handles taps inside rows of the home bill list: the delete button removes either a whole daily
 * entry or one bill within it, and a tap on the row itself opens BillDetailActivity for a single
 * bill. Each action runs in a block passed to loadGGIn on the fragment's activity and reads its
 * row from HomeBillFragment.billList by adapter position. With a bound phone, deletion goes to
 * HomeBillFragment's delete calls; otherwise the shown month's record in DataCacheHolder.records
 * is edited in place, its totals are lowered by the removed amounts, and the fragment redraws from
 * that cache.
 */
package com.daltavo.app.ui.home

import com.obmetia.arewrw.vxareere.yuetetrte.billedit.BillDetailActivity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.obmetia.arewrw.vxareere.yuetetrte.HomeBillFragment
import com.umeng.analytics.MobclickAgent
import com.yl.account.nnjz.R
import app.util.core.kit.DataCacheHolder
import app.login.wxauth.isPhoneBound
import app.login.wxauth.loadGGIn
import java.math.BigDecimal

class HomeBillItemClickListener(private val fragment: HomeBillFragment) : OnItemChildClickListener {
    /**
     * position is read inside the loadGGIn blocks, so it must still index the same row of billList
     * when a block runs.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.list_daily_delete) {
            // The analytics event is sent on every tap of the delete button, before and outside
            // the loadGGIn block.
            MobclickAgent.onEvent(fragment.activity, "deleteBill")
            fragment.requireActivity().loadGGIn {
                val billList = HomeBillFragment.billList(fragment)
                val item = billList[position]
                if (item.dailyBillDetail != null) {
                    val id = item.dailyBillDetail!!.id
                    // Logged in, the server handles the delete. Logged out, the cached records
                    // are edited directly and the list is redrawn from them.
                    if (isPhoneBound()) {
                        HomeBillFragment.deleteDailyBill(fragment, id)
                    } else {
                        // update the locally stored records
                        var isFlag = false
                        val allRecords = DataCacheHolder.records
                        if (allRecords != null) {
                            for (homeBean in allRecords) {
                                // Only records whose date equals the shown month are edited. isFlag
                                // stops a second matching record from being touched after one
                                // deletion.
                                if (HomeBillFragment.currentMonth(fragment) == homeBean.date) {
                                    if (!isFlag) {
                                        // A record matching the shown month must have
                                        // jzHomeBillBean and a detail list, or these !! calls
                                        // throw.
                                        val homeBillBean = homeBean.jzHomeBillBean!!
                                        val dailyBillDetailList = homeBillBean.dailyBillDetailList!!
                                        val totalIncomeAmount = homeBillBean.totalIncomeAmount
                                        val totalExpenditureAmount = homeBillBean.totalExpenditureAmount
                                        // Only the first detail whose id matches is removed, as
                                        // the inner isFlag check and break stop any further match.
                                        for (bean in dailyBillDetailList) {
                                            if (bean.id == id) {
                                                if (!isFlag) {
                                                    val incomeAmount = bean.incomeAmount
                                                    val expenditureAmount = bean.expenditureAmount
                                                    // Totals are subtracted with BigDecimal and stored
                                                    // back as strings, for example a totalIncomeAmount
                                                    // of "120.50" minus an incomeAmount of "20.00" gives
                                                    // "100.50".
                                                    homeBillBean.totalIncomeAmount = BigDecimal(
                                                        totalIncomeAmount
                                                    ).subtract(
                                                        BigDecimal(
                                                            incomeAmount
                                                        )
                                                    ).toString()
                                                    homeBillBean.totalExpenditureAmount = BigDecimal(
                                                        totalExpenditureAmount
                                                    ).subtract(
                                                        BigDecimal(
                                                            expenditureAmount
                                                        )
                                                    ).toString()
                                                    // The break right after remove leaves the for-each
                                                    // before its iterator moves again, which a list
                                                    // changed during iteration would reject.
                                                    dailyBillDetailList.remove(bean)
                                                    isFlag = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The edited list is written back, then the header and footer are
                            // hidden before showLocalBills rebuilds the list from the cache.
                            DataCacheHolder.records = allRecords
                            fragment.setHeaderShown(false)
                            fragment.setFooterShown(false)
                            fragment.showLocalBills()
                        }

                    }
                } else {
                    // For a single bill, dailyBillId names the daily entry that holds it in the
                    // cache, and billAmount and billTypeName decide which totals shrink.
                    val id = item.userAccountBook!!.id
                    val dailyBillId = item.userAccountBook!!.dailyBillId
                    val billAmount = item.userAccountBook!!.billAmount
                    val billTypeName = item.userAccountBook!!.billTypeName
                    if (isPhoneBound()) {
                        HomeBillFragment.deleteAccountBook(fragment, id)
                    } else {
                        // update the locally stored records
                        var isFlag = false
                        val allRecords = DataCacheHolder.records
                        if (allRecords != null) {
                            // Unlike the branch above, isFlag is only set once the bill is found,
                            // so later records of the same month are still searched while it is
                            // missing.
                            for (homeBean in allRecords) {
                                if (HomeBillFragment.currentMonth(fragment) == homeBean.date) {
                                    if (!isFlag) {
                                        for (bean in homeBean.jzHomeBillBean!!.dailyBillDetailList!!) {
                                            if (bean.id == dailyBillId) {
                                                if (!isFlag) {
                                                    for (book in bean.userAccountBooks) {
                                                        if (book.id == id) {
                                                            isFlag = true
                                                            // A type name equal to the literal 收入 lowers the
                                                            // day's incomeAmount and the month's
                                                            // totalIncomeAmount; any other name lowers the
                                                            // expenditure pair. For example, a bill of 30 in a
                                                            // day showing 50 and a month showing 200 leaves 20
                                                            // and 170.
                                                            if (billTypeName == "收入") {
                                                                bean.incomeAmount =
                                                                    BigDecimal(bean.incomeAmount).subtract(
                                                                        BigDecimal(
                                                                            billAmount
                                                                        )
                                                                    ).toString()
                                                                homeBean.jzHomeBillBean!!.totalIncomeAmount = BigDecimal(
                                                                    homeBean.jzHomeBillBean!!.totalIncomeAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()
                                                            } else {
                                                                bean.expenditureAmount =
                                                                    BigDecimal(bean.expenditureAmount).subtract(
                                                                        BigDecimal(
                                                                            billAmount
                                                                        )
                                                                    ).toString()
                                                                homeBean.jzHomeBillBean!!.totalExpenditureAmount = BigDecimal(
                                                                    homeBean.jzHomeBillBean!!.totalExpenditureAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()
                                                            }
                                                            bean.userAccountBooks.remove(book)
                                                            break
                                                        }
                                                    }
                                                    // When the removed bill was the day's last, the
                                                    // whole daily entry is dropped as well, and the
                                                    // break ends the walk over daily entries before the
                                                    // changed list is iterated again.
                                                    if (bean.userAccountBooks.size == 0) {
                                                        homeBean.jzHomeBillBean!!.dailyBillDetailList!!.remove(bean)
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The cache is redrawn the same way as after deleting a whole daily
                            // entry.
                            DataCacheHolder.records = allRecords
                            fragment.setHeaderShown(false)
                            fragment.setFooterShown(false)
                            fragment.showLocalBills()
                        }

                    }
                }
            }
        } else if (view.id == R.id.list_daily_li_root) {
            // A row tap opens details only for single bills; rows carrying a dailyBillDetail and
            // no userAccountBook do nothing.
            fragment.requireActivity().loadGGIn {
                val item = HomeBillFragment.billList(fragment)[position]
                if (item.userAccountBook != null) {
                    val bean = item.userAccountBook!!

                    val intent = Intent(fragment.context, BillDetailActivity::class.java)
                    // The account type passed on is the current text of tv_account_type, trimmed,
                    // so the detail screen gets the name as displayed.
                    val accountType: String =
                        (fragment.findCachedViewById(R.id.tv_account_type) as TextView).text.toString()
                    intent.putExtra("billId", bean.id)
                    intent.putExtra("accountType", accountType.trim())
                    intent.putExtra("dailyBillId", bean.dailyBillId)
                    intent.putExtra("billTypeName", bean.billTypeName)
                    intent.putExtra("billName", bean.billName)
                    // billAmount is sent as its string form, not in its own type.
                    intent.putExtra("billAmount", bean.billAmount.toString())
                    intent.putExtra("billDate", bean.billDate)
                    intent.putExtra("remarks", bean.remarks)
                    intent.putExtra("tagName", bean.tagName)
                    intent.putExtra("billType", bean.billType)
                    // chooseMonth carries the shown month, the same value used above to find the
                    // month's cached record.
                    intent.putExtra("chooseMonth", HomeBillFragment.currentMonth(fragment))
                    // The detail screen is started for a result with request code 100, so the
                    // fragment's result handling for that code receives its outcome.
                    fragment.startActivityForResult(intent, 100)
                }
            }
        }
    }
}
