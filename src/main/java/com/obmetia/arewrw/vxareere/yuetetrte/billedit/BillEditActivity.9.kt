package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bookkeeping.data.bean.BillBean
import com.bookkeeping.data.bean.BillItem
import com.daltavo.app.ui.base.BaseActivity
import com.yl.account.nnjz.R
import core.network.retrofit.api.ApiClient
import core.utils.common.helper.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillEditActivity : BaseActivity() {

    private var items: List<BillItem> = ArrayList()

    private var daySelect: Long = -1L

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id and keeps it for later lookups
    fun findCachedView(id: Int): View? {
        // The cache map is created on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null from findViewById is stored too, but a null read triggers a fresh findViewById on
        // every later call for that id.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    private var billId: Long = 0
    private var billDate: String? = null


    /**
     * 更新单笔账单
     */
    fun editBill(JZSingleBillBean: BillBean, type: Int) {


        // Runs on the main dispatcher so the view updates and finish() happen on the UI thread;
        // this scope is not tied to the activity's lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = ApiClient(1).getService()
                val response = apiService.updateBill(JZSingleBillBean)


                // Dismissed before branching so every response code clears the loading state; the
                // catch path dismisses it separately.
                dismissLoading()

                if (response.code == 200) {
                    AppUtils.showToast("修改成功")

                    // Type 2 returns the updated bean with result code 100 and closes; any other
                    // type stays open and resets the form for another entry.
                    if (type == 2) {
                        intent.putExtra("singleBillBean", JZSingleBillBean)
                        setResult(100, intent)
                        finish()
                    } else {
                        (findCachedView(R.id.tv_remark) as TextView).text = ""

                        // Resets to today's date and the first entry in items; an empty items list
                        // makes items[0] throw, and the catch shows that as a toast.
                        val cd = Calendar.getInstance()
                        val format = SimpleDateFormat("yyyy-MM-dd")

                        val tvTime = findCachedView(R.id.tv_time) as TextView
                        tvTime.text = format.format(cd.time)
                        billDate = format.format(cd.time)
                        (findCachedView(R.id.iv_bill_label) as ImageView)
                            .setImageResource(items[0].billIconSelect)
                        (findCachedView(R.id.tv_bill_name) as TextView).text = items[0].billName

                        (findCachedView(R.id.tv_bill_amount) as TextView).text = "0"
                    }
                } else if (AppUtils.isTokenInvalid(
                        response.code,
                        response.message
                    )
                ) {
                    AppUtils.toLogin(this@BillEditActivity)
                } else {
                    AppUtils.showToast(response.message)
                }
            } catch (e: Exception) {
                dismissLoading()
                AppUtils.showToast(e.toString())
            }
        }
    }

    /**
     * 判断当前时间是否在前一个时间之前
     */
    fun isDateBefore2(nowDate: String, compareDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-mm")
        return format.parse(nowDate)!!.before(format.parse(compareDate))
    }

    override fun loadData() {
    }

    /**
     * 获取账本类型名称 / Get book type name by type id
     */
    fun getBookTypeName(bookTypeId: Int): String {
        // Any id not listed, including 1, falls back to the standard book name.
        return when (bookTypeId) {
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"
        }
    }

    override fun getLayoutId(): Int {
        return 2131492917
    }
}
