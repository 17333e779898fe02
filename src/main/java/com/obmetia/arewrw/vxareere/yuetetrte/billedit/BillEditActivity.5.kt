package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltavo.app.ui.base.BaseActivity
import com.ledgerdata.model.bean.BillBean
import com.ledgerdata.model.bean.BillItem
import com.ledgerdata.model.bean.LoginEvent
import com.ledgernet.http.response.BillResponse
import com.yl.account.nnjz.R
import core.network.retrofit.client.ApiClient
import core.util.response.handler.ResponseUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class BillEditActivity : BaseActivity() {

    var billId: Long = 0
    var dateString: String? = null
    var tagName: String = ""
    var remarks: String = ""
    var billTypes: List<BillItem> = ArrayList()

    val imageViews = ArrayList<ImageView>()
    // Indicator drawables: [0] for other pages, [1] for the current page
    val iconIds = intArrayOf(2131230844, 2131230845)

    fun createdBill(jzSingleBillBean: BillBean, type: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response: BillResponse = ApiClient(1).createService().createBill(jzSingleBillBean)
                // Loading is hidden before the response is checked, so every outcome dismisses it.
                hideLoading()
                when (response.code) {
                    200 -> {
                        EventBus.getDefault().post(LoginEvent(100))
                        // Type 2 closes the screen after a save. Any other type resets the form
                        // for the next entry.
                        if (type == 2) {
                            finish()
                        } else {
                            setUpdateTime(-1)
                            findViewById<TextView>(R.id.tv_remark).text = ""
                            setUpdateTime(-1)
                            setSubtitle("")
                            setDescription("")
                            val calendar = Calendar.getInstance()
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                            findViewById<TextView>(R.id.tv_time).text = dateFormat.format(calendar.time)
                            setCaption(dateFormat.format(calendar.time))
                            // The form returns to the first bill type, so billTypes must not be
                            // empty here.
                            findViewById<ImageView>(R.id.iv_bill_label)
                                .setImageResource(billTypes[0].billIconSelect)
                            findViewById<TextView>(R.id.tv_bill_name).text = billTypes[0].billName
                            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
                        }
                    }
                    else -> {
                        // An expired session is passed to ResponseUtil. Any other failure only
                        // shows the server's message.
                        if (ResponseUtil.isSessionExpired(response.code, response.message)) {
                            ResponseUtil.handleSessionExpired(this@BillEditActivity)
                        } else {
                            ResponseUtil.showMessage(response.message)
                        }
                    }
                }
            } catch (e: Exception) {
                hideLoading()
                ResponseUtil.showMessage(e.toString())
            }
        }
    }

    fun setupIndicators() {
        // Both the views and the list are cleared so that repeated calls don't leave old
        // indicators behind.
        findViewById<LinearLayout>(R.id.ly_indicator_container).removeAllViews()
        imageViews.clear()

        findViewById<RecyclerView>(R.id.ry_bill).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list must use a LinearLayoutManager, or this cast throws.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val maxIndex = imageViews.size - 1
                for (i in 0..maxIndex) {
                    // Page i covers positions i*8 through (i+1)*8, so a last visible position of
                    // 10 highlights indicator 1.
                    if (i * 8 <= lastVisibleItem && lastVisibleItem <= (i + 1) * 8) {
                        imageViews[i].setImageResource(iconIds[1])
                    } else {
                        imageViews[i].setImageResource(iconIds[0])
                    }
                }
            }
        })

        // One indicator per page of 8 bill types
        val totalPages = billTypes.size / 8 + if (billTypes.size % 8 != 0) 1 else 0
        // A partial last page still gets an indicator: 17 types give 2 full pages plus 1, so 3
        // indicators, while 16 give exactly 2.
        for (i in 0 until totalPages) {
            val imageView = ImageView(this)
            imageView.setPadding(6, 0, 6, 0)
            // The first page starts out highlighted, because the list opens at position 0.
            if (i == 0) {
                imageView.setImageResource(iconIds[1])
            } else {
                imageView.setImageResource(iconIds[0])
            }
            imageViews.add(imageView)
            findViewById<LinearLayout>(R.id.ly_indicator_container).addView(imageView)
        }
    }
}
