/*
 * Lets the user choose a start and end date, then downloads the bill records for that range and
 * writes them to a CSV file. Tapping either date row opens a bottom date dialog whose choice fills
 * that row's TextView and re-runs checkRange. The confirm button goes through
 * ExportConfirmListener, which validates the range before calling requestData. requestData works
 * on an IO coroutine: it builds the folder and file name, fills params with the dates and
 * accountType, calls the export service and writes one row per income or expense record. The
 * running job is cancelled in onDestroy, and writer is closed in requestData's finally block.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.yenskkss

import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.yl.account.nnjz.R
import java.io.File
import java.io.FileWriter
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import commonlib.tools.util.app.ClickHelper
import tools.utils.date.date.DateFormats
import common.utils.view.helper.StorageUtils
import commonlib.tools.util.app.NetworkUtils
import commonlib.core.util.app.AppUtils
import common.ui.core.core.StatusBarHelper
import app.util.core.prefs.SpHelper
import common.util.app.kit.notifyExported
import app.account.dialog.DateSelectDialog
import app.api.config.ApiClient
import common.ext.core.helper.AppExt

class ExportBillActivity : BaseActivity() {
    /**
     * The dialog now open. Each date-row click replaces it, and the listener set by pickDate reads
     * this field, so it must be assigned before pickDate runs.
     */
    var picker: DateSelectDialog? = null
    /**
     * Holds the running export so onDestroy can cancel it, because the coroutine scope is not tied
     * to the activity.
     */
    private var job: Job? = null
    /**
     * A new writer is opened for each export and closed in the coroutine's finally block.
     */
    var writer: FileWriter? = null

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    /**
     * Only shows toasts and returns nothing, so a bad range picked in the dialog is reported but
     * kept. ExportConfirmListener repeats these checks and is the one that stops the export.
     */
    fun checkRange() {
        // The cast needs the TextView's text to be a String. Any other CharSequence throws
        // ClassCastException.
        val startTime = findViewById<TextView>(R.id.tv_start_time).text as String
        val endTime = findViewById<TextView>(R.id.tv_end_time).text as String
        val s = SimpleDateFormat("yyyy-MM-dd")
        val start = s.parse(startTime)
        val end = s.parse(endTime)
        if (start.time > end.time) {
            AppUtils.showToast("结束时间必须大于等于开始时间")
        }
        // A span of 366 days is still accepted, so a full year that contains a leap day fits.
        val daysBetween = DateFormats.daysBetween(startTime, endTime)
        if (daysBetween > 366) {
            AppUtils.showToast("目标范围不能超出366天")
        }
    }

    /**
     * Shared by every export. requestData sets the same three keys each time, overwriting the
     * earlier values.
     */
    val params = mutableMapOf<String, Any>()
    private val exportDir = Environment.getExternalStorageDirectory().toString() + "/MyTest"

    init {
        File(exportDir)
    }

    fun requestData() {
        // Checked before the coroutine starts, so no folder or file is created when offline.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppExt.showToast("网络连接失败")
            return
        }
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val label = resources.getString(org.litepal.R.string.app_name)
                val foldername = "/$label"
                // The name is the app label, the fixed text 账单, both shown dates joined by " 至 ",
                // then ".csv".
                val filename = "${resources.getString(org.litepal.R.string.app_name)}账单${findViewById<TextView>(R.id.tv_start_time).text} 至 ${findViewById<TextView>(R.id.tv_end_time).text}.csv"
                val exportDir = StorageUtils.getExportDir(this@ExportBillActivity)

                // mkdirs also creates any missing parent folders.
                if (!File(exportDir.absolutePath + foldername).exists()) {
                    File(exportDir.absolutePath + foldername).mkdirs()
                }

                val file = File(exportDir.absolutePath + foldername, filename)
                // FileWriter truncates an existing file, so exporting the same range again
                // replaces the earlier file. The file also exists if no rows follow.
                writer = FileWriter(file)

                val startTime = Calendar.getInstance()
                // Parsing and formatting again sends the dates in the yyyy-MM-dd form, whatever
                // the TextView shows.
                startTime.time = DateFormats.parseDate(findViewById<TextView>(R.id.tv_start_time).text.toString(), "yyyy-MM-dd")
                val s1 = SimpleDateFormat("yyyy-MM-dd").format(startTime.time)
                val endTime = Calendar.getInstance()
                endTime.time = DateFormats.parseDate(findViewById<TextView>(R.id.tv_end_time).text.toString(), "yyyy-MM-dd")
                val s2 = SimpleDateFormat("yyyy-MM-dd").format(endTime.time)

                params["startDate"] = s1
                params["endDate"] = s2
                params["booksType"] = accountType

                val service = ApiClient(1).createService()
                val response = service.exportData(params)


                // Any other code either sends the user to log in, when the token has expired, or
                // shows the server message.
                if (response.code == 200) {
                    // Null or empty data only shows a toast. The empty file created above is kept.
                    if (response.data != null && response.data.isNotEmpty()) {
                        writer!!.write("日期,收支类型,类别,金额,备注,\n")
                        // A name or remark holding a comma, quote or line break is quoted, so it
                        // stays one field.
                        val field = { v: String? -> if (v != null && v.any { it in ",\"\r\n" }) "\"${v.replace("\"", "\"\"")}\"" else "$v" }
                        response.data.forEach {
                            val myAmount = it.billAmount
                            val bigDecimal = BigDecimal(myAmount)
                            // Always two decimals and a whole part, for example 12.5 becomes
                            // "12.50" and 0.5 becomes "0.50".
                            val amount = DecimalFormat("0.00").format(bigDecimal)
                            // Only the types 支出 and 收入 produce a row, with a "-" or "+" sign. For
                            // example, an expense of 12.5 is written as -12.50. Records of any
                            // other type are skipped.
                            if (TextUtils.equals(it.billTypeName, "支出")) {
                                writer!!.write("${it.billDate},${it.billTypeName},${field(it.billName)},-${amount},${field(it.remarks)}\n")
                            } else if (TextUtils.equals(it.billTypeName, "收入")) {
                                writer!!.write("${it.billDate},${it.billTypeName},${field(it.billName)},+${amount},${field(it.remarks)}\n")
                            }
                        }
                        // Runs only after every row is written and flushed to the file.
                        writer!!.flush()
                        notifyExported(this@ExportBillActivity, file)
                    } else {
                        AppExt.showToast("该时间段无数据")
                    }
                } else {
                    if (AppExt.isTokenExpired(response.code, response.message)) {
                        AppExt.toLogin(this@ExportBillActivity)
                    } else {
                        AppExt.showToast(response.message)
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a parse, network or write error, is shown as the
                // exception's text.
                AppExt.showToast(e.toString())
            } finally {
                try {
                    // Closing has its own try so that an error while closing is only printed and
                    // does not escape the coroutine.
                    writer?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Loads an ad into its container, then binds the two date rows, the back button and the
     * confirm button.
     */
    override fun initViews() {
        val flAContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        AppExt.loadAd(this, flAContainer)

        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_start), object : ClickHelper.Callback {
            override fun onClick() {
                // The dialog opens at the date currently shown for that row.
                picker = DateSelectDialog(this@ExportBillActivity, findViewById<TextView>(R.id.tv_start_time).text.toString())
                picker!!.window!!.setGravity(Gravity.BOTTOM)
                pickDate(findViewById<TextView>(R.id.tv_start_time))
                picker!!.show()
            }
        })

        ClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.cl_end), object : ClickHelper.Callback {
            override fun onClick() {
                picker = DateSelectDialog(this@ExportBillActivity, findViewById<TextView>(R.id.tv_end_time).text.toString())
                picker!!.window!!.setGravity(Gravity.BOTTOM)
                pickDate(findViewById<TextView>(R.id.tv_end_time))
                picker!!.show()
            }
        })

        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_back), object : ClickHelper.Callback {
            override fun onClick() {
                finish()
            }
        })

        ClickHelper.bindClick(findViewById<LinearLayout>(R.id.btn_confirm), ExportConfirmListener(this))
    }

    override fun getLayoutId() = R.layout.activity_export_bill
    fun setView(view: View) {
    }

    /**
     * On a choice, the listener writes the date to tv, closes the dialog and then checks the new
     * pair of dates. Cancel only closes the dialog.
     */
    fun pickDate(tv: TextView) {
        picker!!.setListener(object : DateSelectDialog.Listener {
            override fun onDateSelected(date: String) {
                tv.text = date
                picker!!.dismiss()
                checkRange()
            }

            override fun onCancel() {
                picker!!.dismiss()
            }
        })
    }

    /**
     * Stores the isFirst flag, sets up the title bar and reads accountType, which is 1 when the
     * intent has no value. The range starts 30 days before today and ends today.
     */
    override fun initData(savedInstanceState: Bundle?) {
        SpHelper.put("isFirst", true)
        StatusBarHelper.setupTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))

        accountType = intent.getIntExtra("accountType", 1)

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        findViewById<TextView>(R.id.tv_start_time).text = dateFormat.format(DateFormats.addDays(Date(System.currentTimeMillis()), -30))
        findViewById<TextView>(R.id.tv_end_time).text = dateFormat.format(Date(System.currentTimeMillis()))
    }

    /**
     * Only initData assigns it, and requestData sends it as booksType.
     */
    var accountType = 1
        private set


}
