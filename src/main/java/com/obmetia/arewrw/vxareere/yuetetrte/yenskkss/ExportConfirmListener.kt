/*
 * Runs when export is confirmed: it checks the chosen date range and passes requestData to
 * AppExt.checkStorage as its callback.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.yenskkss

import android.widget.TextView
import com.yl.account.nnjz.R
import java.text.SimpleDateFormat
import common.ext.core.helper.AppExt
import commonlib.tools.util.app.ClickHelper
import tools.utils.date.date.DateFormats

class ExportConfirmListener(private val activity: ExportBillActivity) : ClickHelper.Callback {
    override fun onClick() {
        val startTime = activity.findViewById<TextView>(R.id.tv_start_time).text as String
        val endTime = activity.findViewById<TextView>(R.id.tv_end_time).text as String
        val s = SimpleDateFormat("yyyy-MM-dd")
        val start = s.parse(startTime)
        val end = s.parse(endTime)

        // Each failed check shows a toast and returns, so requestData is never reached for a
        // reversed range or one longer than 366 days.
        if (start.time > end.time) {
            AppExt.showToast("结束时间必须大于等于开始时间")
            return
        }

        val daysBetween = DateFormats.daysBetween(startTime, endTime)
        if (daysBetween > 366) {
            AppExt.showToast("目标范围不能超出366天")
            return
        }

        AppExt.checkStorage(activity) {
            activity.requestData()
        }
    }
}
