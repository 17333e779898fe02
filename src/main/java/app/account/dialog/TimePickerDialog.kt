/*
 * Shows a bottom-sheet dialog with a 24-hour time picker and reports the chosen time as an "HH:mm"
 * string through a Listener. initView seeds time with the current clock time and replaces it on
 * each picker change. The confirm button passes the current time to the listener, and cancel calls
 * onCancel. setOnTimeSelectedListener must be called before either button is tapped, because both
 * click handlers dereference listener with !!.
 */
package app.account.dialog

import android.content.Context
import android.widget.TextView
import android.widget.TimePicker
import com.yl.account.nnjz.R
import commonlib.tools.util.app.ClickHelper
import tools.utils.date.date.DateFormats
import java.util.Date

class TimePickerDialog(context: Context) : BaseBottomSheetDialog(context) {
    /**
     * Last chosen time in "HH:mm" form; it stays empty until initView runs.
     */
    var time: String = ""
    private var listener: Listener? = null
    // Layout resource id
    override fun getLayoutId(): Int = R.layout.dialog_time_picker
    override fun getHeaderView(): Nothing? = null
    override fun getFooterView(): Nothing? = null
    override fun getDimAmount(): Float = 1f

    override fun initView() {
        findViewById<TimePicker>(R.id.dp_date).setIs24HourView(true)

        this.setCanceledOnTouchOutside(true)
        ClickHelper.bindClick(findViewById<TextView>(R.id.tv_commit), object : ClickHelper.Callback {
            override fun onClick() {
                listener!!.onConfirm(time)}})
        ClickHelper.bindClick(findViewById<TextView>(R.id.tv_cancel), object : ClickHelper.Callback {
            override fun onClick() {
                listener!!.onCancel()}})
        findViewById<TimePicker>(R.id.dp_date).setOnTimeChangedListener(object : TimePicker.OnTimeChangedListener {
            // Pads single-digit parts with a leading zero, so hour 7 and minute 5 give "07:05",
            // while 14 and 30 give "14:30".
            override fun onTimeChanged(picker: TimePicker, hourOfDay: Int, minute: Int) {
                // Zero-pad hour and minute to the HH:mm form
                time = if(minute.toString().length<2){(if(hourOfDay.toString().length<2) "0"+hourOfDay else hourOfDay.toString())+":0"+minute}else{
                    if(hourOfDay.toString().length<2){
                        "0"+hourOfDay+":"+minute
                    }else{
                        hourOfDay.toString()+":"+minute
                    }
                }

            }
        })
        // Confirming without moving the picker still returns a value: the current time.
        time = DateFormats.format(Date(), "HH:mm")
    }

    fun setOnTimeSelectedListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onConfirm(time: String)

        fun onCancel()
    }
}
