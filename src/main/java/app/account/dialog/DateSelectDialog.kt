/*
 * A bottom-sheet date picker: it seeds a DatePicker from a yyyy-MM-dd string, keeps the chosen
 * date as a yyyy-MM-dd string in selectedDate, and passes it to a Listener when the commit button
 * is tapped. The cancel button calls the Listener's cancel callback instead. Set the listener
 * before the user can tap either button, because both click callbacks dereference it with !!.
 */
package app.account.dialog

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.DatePicker
import android.widget.TextView
import com.yl.account.nnjz.R
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import commonlib.tools.util.app.ClickHelper

/**
 * 选择日期弹窗
 */
class DateSelectDialog(context: Context, initialDate: String) : BaseBottomSheetDialog(context) {

    /**
     * Public and writable. It holds the exact string passed to onDateSelected.
     */
    var selectedDate: String = ""
    private var initialDate: String

    private var listener: Listener? = null

    init {
        this.initialDate = initialDate
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun getDimAmount(): Float {
        return 1f
    }

    // 弹窗布局资源
    override fun getLayoutId(): Int = R.layout.dialog_date_select

    override fun initView() {
        //设置可以触摸外部取消
        setCanceledOnTouchOutside(true)
        //提交按钮
        ClickHelper.bindClick(
            findViewById<TextView>(R.id.tv_commit), object : ClickHelper.Callback {
            override fun onClick() {
                // Sends whatever selectedDate holds at the moment of the tap.
                listener!!.onDateSelected(selectedDate)
            }
        })
        //取消按钮
        ClickHelper.bindClick(
            findViewById<TextView>(R.id.tv_cancel), object : ClickHelper.Callback {
            override fun onClick() {
                listener!!.onCancel()
            }
        })

        // initialDate must hold at least 10 characters in yyyy-MM-dd layout; a shorter string
        // throws on substring, and non-digits in those slots throw on parseInt.
        val split = initialDate.substring(0,4)
        val split1 = initialDate.substring(5,7)
        val split2 = initialDate.substring(8,10)

        // DatePicker months are zero-based, so a month slot of "03" becomes 2 here.
        findViewById<DatePicker>(R.id.dp_date).updateDate(
            Integer.parseInt(split),
            Integer.parseInt(split1) - 1,
            Integer.parseInt(split2)
        );

        // The change listener is registered only on API 26 and above. On older versions,
        // selectedDate keeps the value set below.
        if (Build.VERSION.SDK_INT >= 26) {
            findViewById<DatePicker>(R.id.dp_date)
                .setOnDateChangedListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val month = (monthOfYear + 1).toString()
                    val day = dayOfMonth.toString()
                    // For example, month index 2 and day 5 become "03" and "05", giving
                    // year-03-05. The day padding uses dayOfMonth, which has the same digits as
                    // day.
                    val monthStr = if (month.length < 2) "0$month" else month
                    val dayStr = if (day.length < 2) "0$dayOfMonth" else day
                    selectedDate = "${year}-${monthStr}-" + dayStr
                }
        }
        // selectedDate starts empty, so it becomes the date the picker shows (initialDate's date)
        // until the picker reports a change.
        if (TextUtils.isEmpty(selectedDate)) {
            this.selectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                findViewById<DatePicker>(R.id.dp_date).let {
                    // GregorianCalendar also takes a zero-based month, so the picker's month
                    // passes in unchanged, and the formatter adds one back when printing.
                    GregorianCalendar(it.year, it.month, it.dayOfMonth).time
                }
            );
        }
    }

    override fun getHeaderView(): Nothing? = null

    override fun getFooterView(): Nothing? = null

    interface Listener {
        /**
         * 保存结果
         */
        fun onDateSelected(date: String)

        /**  取消  */
        fun onCancel();
    }
}
