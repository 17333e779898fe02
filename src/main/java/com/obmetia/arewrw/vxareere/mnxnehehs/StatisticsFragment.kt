package com.obmetia.arewrw.vxareere.mnxnehehs

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseFragment
import tools.utils.date.date.DateFormats
import commonlib.tools.util.app.NetworkUtils
import common.ui.core.core.StatusBarHelper
import commonlib.tools.util.app.ClickHelper
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.norrotra.ueyyeys.nvhbsgdb.TagStatisticsAdapter
import com.norrotra.ueyyeys.nvhbsgdb.TypeStatisticsAdapter
import app.api.config.ApiClient
import com.umeng.analytics.MobclickAgent
import com.bookkeeping.data.bean.BillStatistics
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource
import app.account.dialog.DateRangePickerDialog
import app.account.dialog.DatePickerDialog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Fragment state is the selected period (year, month, startDate, endDate, statisticsMode), the
 * selected bill kind (billType) and the last statistics received for both kinds.
 */
class StatisticsFragment : BaseFragment() {
    /**
     * Custom range start, sent only when statisticsMode is 0; it is filled from DateFormats
     * defaults the first time the custom tab is chosen and kept afterwards.
     */
    var startDate: String? = null

    /**
     * One-based month shown in tv_time and sent as "monthly" when statisticsMode is 2; initView
     * sets it from the current date, so request code reads it with !!.
     */
    var month: Int? = null

    /**
     * Last job started by the delayed dismiss path; onDestroy cancels it, but no code shown here
     * assigns it.
     */
    private var lineJob: Job? = null
    private var popupJob: Job? = null

    /**
     * Held for date selection but not assigned anywhere in the code shown.
     */
    var datePicker: DatePickerDialog? = null

    /**
     * Four-digit year sent with every statistics request whatever the mode; the arrow buttons step
     * it.
     */
    var year: Int? = null

    /**
     * Custom range end, paired with startDate and sent only in mode 0.
     */
    var endDate: String? = null

    /**
     * Statistics request in flight; it is replaced first by the expense job and then by the income
     * job that the expense job starts.
     */
    private var requestJob: Job? = null

    /**
     * Created in initView and read with !! by updateAdapterData, so it must exist before that
     * method runs.
     */
    private var typeAdapter: TypeStatisticsAdapter? = null

    var rangePicker: DateRangePickerDialog? = null

    // 支出类型中金额不为0的个数
    private var outCount: Int = 0

    // 为true时提示由长按弹出，再次触摸图表时关闭
    var hintAutoDismiss: Boolean = false

    // 收入类型中金额不为0的个数
    private var inCount: Int = 0

    private var tagAdapter: TagStatisticsAdapter? = null

    var chartHintPopup: PopupWindow? = null

    /**
     * Maps a view id to the view found for it; findView fills it lazily and clearViewCache empties
     * it when the view hierarchy goes away.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 2 selects expense and 1 selects income; every draw and list choice below tests billType == 2
     * and treats any other value as income.
     */
    var billType: Int = 2

    /**
     * 2 is monthly, 3 is yearly and 0 is the custom range; the value is sent as statisticsMode and
     * decides which date parameters go with it.
     */
    var statisticsMode: Int = 2
    /**
     * These start empty rather than null, so the first draws in initView can use !! before any
     * data has arrived.
     */
    var outTypeList: MutableList<BillStatistics.TypeStatisticsList>? = ArrayList()
    var inTypeList: MutableList<BillStatistics.TypeStatisticsList>? = ArrayList()
    var outDataList: MutableList<BillStatistics.StatisticsDataList>? = ArrayList()
    var inDataList: MutableList<BillStatistics.StatisticsDataList>? = ArrayList()

    var outTagList: MutableList<BillStatistics.TagStatisticsList>? = ArrayList()
    var inTagList: MutableList<BillStatistics.TagStatisticsList>? = ArrayList()

    /**
     * Kept as text exactly as the server returns it and shown in tv_day_amout for the selected
     * kind; the logged-out reset puts both back to "0.00".
     */
    private var inAverage: String? = "0.00"
    private var outAverage: String? = "0.00"

    /**
     * Layout that every findView id below is looked up in.
     */
    override fun getLayoutId(): Int = R.layout.fragment_statistics

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 100 reloads both kinds of statistics for the current period;
        // other codes are left to the base class.
        if (requestCode == 100) {
            requestOutData()
        }
    }
    /**
     * These coroutine scopes are not tied to the fragment lifecycle. Cancelling here stops them
     * when the fragment goes, and each field holds only the last job started (a new request or
     * hint cancels the one before it).
     */
    override fun onDestroy() {
        super.onDestroy()
        requestJob?.let { it.cancel() }
        lineJob?.let { it.cancel() }
        popupJob?.let { it.cancel() }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Registration happens in initView, so it is paired here with the view lifetime and not
        // with onDestroy.
        EventBus.getDefault().unregister(this)
        // Cached views belong to the destroyed hierarchy; without this, a recreated view would
        // still be served the old instances.
        clearViewCache()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        val tag = event.tag
        // Tags 1 and 100 mean the session changed, so the figures are refetched, or reset to zero
        // through the logged-out branch.
        if (tag == 1 || tag == 100) {
            requestOutData()
        }
    }
    
    /**
     * Sets up the current year and month, draws empty charts, starts the first load and wires the
     * expense and income toggles, the period arrows and the time filter.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        StatusBarHelper.setupTitleBar(requireActivity(), findView(R.id.rl_title) as LinearLayout)
        MobclickAgent.onEvent(requireActivity(),"chart")
        val calendar = Calendar.getInstance()
        // The year is read by formatting with the "yyyy" pattern and then parsing the result, e.g.
        // "2024" gives 2024.
        var simpleDateFormat = SimpleDateFormat("yyyy")
        var year = simpleDateFormat.format(calendar.time)
        this.year = Integer.parseInt(year)
        val curDate = Date()
        val curCalendar = Calendar.getInstance()
        curCalendar.time = curDate
        simpleDateFormat = SimpleDateFormat("MM")

        val date: String = simpleDateFormat.format(calendar.time)
        // "MM" is zero-padded, so a leading "0" is dropped before parsing: "05" gives 5, while
        // "11" takes the else branch and gives 11.
        val fi = date.substring(0, 1)
        if (fi == "0") {
            val se = date.substring(1, 2)
            this.month = se.toInt()
        }else{
            this.month = date.toInt()
        }
        (findView(R.id.tv_time) as TextView).text = "${this.year}年${this.month}月"
        val data = if (billType == 2) {
            outDataList
        }else{
            inDataList
        }
        // The lists are still empty at this point, so these calls only set chart styling and show
        // no data until the first reply.
        drawLineChart(data!!)
        val dtaType = if (billType == 2) {
            outTypeList
        }else{
            inTypeList
        }
        drawTypePie(dtaType!!)
        val datatag = if (billType == 2) {
            outTagList
        }else{
            inTagList
        }
        drawTagPie(datatag!!)
        // updateAdapterData runs only after the network call returns, by which time both adapters
        // below are assigned. The logged-out branch runs at once and refills the adapters only
        // once they exist.
        requestOutData()
        (findView(R.id.ly_out) as LinearLayout).setOnClickListener {
            // The toggle does the same whatever checkAgreement decides, because the callback
            // passed to it is empty.
            checkAgreement(requireActivity()) { }
            // Switching kind only recolours the tabs and redraws from the cached lists; no request
            // is made.
            billType = 2
            (findView(R.id.tv_number_type) as TextView).text = "支出笔数"
            (findView(R.id.tv_day_type) as TextView).text = "日均支出"
            (findView(R.id.tv_in) as TextView).setTextColor(resources.getColor(R.color.gray_666666))
            (findView(R.id.tv_amount_in) as TextView).setTextColor(resources.getColor(R.color.gray_666666))
            (findView(R.id.tv_out) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            (findView(R.id.tv_amount_out) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            (findView(R.id.tv_balance) as TextView).setText(BigDecimal((findView(R.id.tv_amount_in) as TextView).text.toString()).subtract(BigDecimal((findView(R.id.tv_amount_out) as TextView).text.toString())).toDouble().toString())
            (findView(R.id.tv_bumber) as TextView).setText((if (billType == 2) outCount else inCount).toString())
            (findView(R.id.tv_day_amout) as TextView).setText((if (billType == 2) outAverage else inAverage).toString())
            val lineData = if (billType == 2) {
                outDataList
            }else{
                inDataList
            }
            // The line chart, both pies and the adapters are redrawn from the same billType, so
            // they always show one kind together.
            drawLineChart(lineData!!)
            val data2 = if (billType == 2) {
                outTypeList
            }else{
                inTypeList
            }
            drawTypePie(data2!!)
            val tagData = if (billType == 2) {
                outTagList
            }else{
                inTagList
            }
            drawTagPie(tagData!!)
            // Also passes the expense total shown on screen to both adapters as their new amount.
            updateAdapterData()
        }
        (findView(R.id.ly_in) as LinearLayout).setOnClickListener {
            checkAgreement(requireActivity()) { }
            // Mirror of the expense handler with billType 1; the balance line recomputes income
            // minus expense from the two amount TextViews.
            billType = 1
            (findView(R.id.tv_number_type) as TextView).text = "收入笔数"
            (findView(R.id.tv_day_type) as TextView).text = "日均收入"
            (findView(R.id.tv_in) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            (findView(R.id.tv_amount_in) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            (findView(R.id.tv_out) as TextView).setTextColor(resources.getColor(R.color.gray_666666))
            (findView(R.id.tv_amount_out) as TextView).setTextColor(resources.getColor(R.color.gray_666666))
            (findView(R.id.tv_balance) as TextView).setText(BigDecimal((findView(R.id.tv_amount_in) as TextView).text.toString()).subtract(BigDecimal((findView(R.id.tv_amount_out) as TextView).text.toString())).toDouble().toString())
            (findView(R.id.tv_bumber) as TextView).setText((if (billType == 2) outCount else inCount).toString())
            (findView(R.id.tv_day_amout) as TextView).setText((if (billType == 2) outAverage else inAverage).toString())
            val lineData = if (billType == 2) {
                outDataList
            }else{
                inDataList
            }
            drawLineChart(lineData!!)
            val data2 = if (billType == 2) {
                outTypeList
            }else{
                inTypeList
            }
            drawTypePie(data2!!)
            val tagData = if (billType == 2) {
                outTagList
            }else{
                inTagList
            }
            drawTagPie(tagData!!)
            updateAdapterData()
        }
        (findView(R.id.iv_left) as ImageView).setOnClickListener {
            //左移
            if (this.statisticsMode == 2){
                val calendar = Calendar.getInstance()
                // Setting the day to 1 first keeps a day such as the 31st from rolling the date
                // into the next month when MONTH is changed.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, this.year!!)
                // Going back from January wraps to December of the year before.
                if (this.month!! - 1 == 0) {
                    calendar.set(Calendar.YEAR, this.year!! - 1)
                    this.month = 12
                }else{
                    // Calendar.MONTH is zero-based while this.month is one-based, so writing month
                    // - 1 and reading it back gives the previous month: month 5 writes 4 and reads
                    // 4.
                    calendar.set(Calendar.MONTH, this.month!! - 1)
                    this.month = calendar.get(Calendar.MONTH)
                }
                Log.v("当前月份",this.month.toString())
                // Takes the year back from the calendar so that the January wrap above also
                // updates this.year.
                this.year = calendar.get(Calendar.YEAR)
                (findView(R.id.tv_time) as TextView).text = "${this.year}年${this.month}月"
                requestOutData()
            }else{
                //日历的年份减一
                val calendar = Calendar.getInstance()
                // In year mode only the year moves; month is left as it is and is not sent,
                // because only mode 2 adds "monthly".
                calendar.set(Calendar.YEAR, this.year!!)
                calendar.add(Calendar.YEAR,-1)

                this.year = calendar.get(Calendar.YEAR)
                (findView(R.id.tv_time) as TextView).text = "${this.year}年"
                requestOutData()
            }
        }
        (findView(R.id.iv_right) as ImageView).setOnClickListener {
            // The arrows are visible only in month and year modes; the custom tab hides them.
            if (this.statisticsMode == 2){
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, this.year!!)
                if (this.month!! + 1 == 12) {
                    calendar.set(Calendar.MONTH,12)
                    calendar.set(Calendar.YEAR, this.year!! - 1)
                    this.month = 12
                }else{
                    // With the zero-based MONTH field, writing month + 1 gives the next one-based
                    // month: month 5 writes 6 and reads 6. For month 12, writing 13 rolls the
                    // calendar to the next year with MONTH 1, so month becomes 1 and year goes up
                    // by one.
                    calendar.set(Calendar.MONTH,this.month!! + 1)
                    this.month = calendar.get(Calendar.MONTH)
                }
                this.year = calendar.get(Calendar.YEAR)
                (findView(R.id.tv_time) as TextView).text = "${this.year}年${this.month}月"
                requestOutData()
            }else{
                //日历的年份加1
                val calendar = Calendar.getInstance()
                // Year mode steps the year forward by one and reloads, in the same way as the left
                // arrow.
                calendar.set(Calendar.YEAR, this.year!!)
                calendar.add(Calendar.YEAR,1)
                this.year = calendar.get(Calendar.YEAR)
                (findView(R.id.tv_time) as TextView).text = "${this.year}年"
                requestOutData()
            }
        }
        // The time label goes through ClickHelper with a TimeFilterClickListener that receives
        // this fragment.
        ClickHelper.bindClick(findView(R.id.tv_time) as TextView, TimeFilterClickListener(this))
        val amount = if (billType == 2) {
            findView(R.id.tv_amount_out) as TextView
        }else{
            findView(R.id.tv_amount_in) as TextView
        }
        // Each adapter gets the amount text shown when initView runs; updateAdapterData later
        // passes it the current total through setAmount.
        typeAdapter = TypeStatisticsAdapter(amount.text.toString())
        val amount2 = if (billType == 2) {
            findView(R.id.tv_amount_out) as TextView
        }else{
            findView(R.id.tv_amount_in) as TextView
        }
        tagAdapter = TagStatisticsAdapter(amount2.text.toString())
        (findView(R.id.ry_type) as RecyclerView).run {
            adapter = typeAdapter
        }
        // This call comes after both adapters exist; any call before the tagAdapter assignment
        // would fail on its !!.
        updateAdapterData()
        (findView(R.id.ry_type_tab) as RecyclerView).run {
            adapter = tagAdapter
        }
        updateAdapterData()
        requireActivity().showBillBanner(findView(R.id.fl_bill) as FrameLayout)
    }

    /**
     * Wires chart touches to the hint popup and the three period tabs to statisticsMode and
     * reloading.
     */
    override fun setupChartListeners() {
        (findView(R.id.line_chart) as LineChart).onChartGestureListener = object : OnChartGestureListener {
            // 长按图表时显示该点的提示
            override fun onChartLongPressed(me: MotionEvent?) {
                try {
                    // A long press asks the chart for the nearest highlight under the finger; if
                    // there is none, nothing is shown.
                    val cx: Float = me!!.x
                    val cy: Float = me.y
                    val point = (findView(R.id.line_chart) as LineChart).getHighlightByTouchPoint(cx, cy)
                    if (point != null) {
                        // The entry's x value is its index in the data list, so the integer part
                        // of its text picks the row: x 3.0 splits to "3".
                        val list = point.x.toString().split(".")
                        // The pixel position is cut to its integer part, e.g. 512.7 becomes 512.
                        val x = point.xPx.toString().split(".")[0].toInt()
                        val y = point.yPx.toString().split(".")[0].toInt()
                        val dataList = if (billType == 2) {
                            outDataList
                        }else{
                            inDataList
                        }
                        // Chooses which kind of hint is shown: only an amount above zero leads to
                        // the bill lookup in showChartPopup.
                        val positiveNegative = dataList!![list[0].toInt()].statisticsAmount!!.toDouble() > 0
                        val ytextPoint = point.y
                        val ytext = ytextPoint.toBigDecimal().toString()
                        // An amount with a single decimal digit is padded to two: 12.5 becomes
                        // "12.50" and 12.0 becomes "12.00", while 12.25 stays as it is.
                        val ystr = if (ytext.contains(".") && ytext.split(".")[1].length <= 1){
                            "${ytext}" + "0"
                        } else{
                            ytext
                        }
                        // Marks this hint as tied to the gesture, so onChartGestureEnd closes it
                        // when the finger lifts.
                        hintAutoDismiss = true
                        showChartPopup(list[0].toInt(),positiveNegative,x,y, ystr,true)
                    }
                }catch (e:Exception){

                }
            }
            // 关闭长按弹出的提示
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                // Only hints from a long press are closed here; tap hints stay until their
                // two-second timer fires.
                if (chartHintPopup != null) {
                    if (chartHintPopup!!.isShowing && hintAutoDismiss) {
                        chartHintPopup!!.dismiss()
                    }
                }
            }
            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) {
            }
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            }
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            }
            override fun onChartDoubleTapped(me: MotionEvent?) {
            }
            override fun onChartSingleTapped(me: MotionEvent?) {
            }
        }
        (findView(R.id.line_chart) as LineChart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(me: Entry?, l: Highlight?) {
                // Same coordinate handling as the long press, for a tap that selects an entry.
                var x = l!!.xPx.toString().split(".")[0].toInt()
                var y = l.yPx.toString().split(".")[0].toInt()
                var list = l.x.toString().split(".")
                val dataList = if (billType == 2) {
                    outDataList
                }else{
                    inDataList
                }
                val positiveNegative = dataList!![list[0].toInt()].statisticsAmount!!.toDouble() > 0
                val ytextPoint = l.y
                val ytext = ytextPoint.toBigDecimal().toString()
                val ystr = if (ytext.contains(".") && ytext.split(".")[1].length <= 1){
                        "${ytext}" + "0"
                    } else{
                        ytext
                    }
                // A tap hint is not closed at gesture end; showChartPopup closes it after two
                // seconds instead.
                hintAutoDismiss = false
                showChartPopup(list[0].toInt(),positiveNegative,x,y,ystr,false)
            }
            override fun onNothingSelected() {

            }
        })
        (findView(R.id.tv_month) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                checkAgreement(requireActivity()) { }
                (findView(R.id.iv_left) as ImageView).visibility = View.VISIBLE
                (findView(R.id.iv_right) as ImageView).visibility = View.VISIBLE
                MobclickAgent.onEvent(requireActivity(),"month")
                (findView(R.id.tv_month) as TextView).textColorResource = R.color.colorPrimary
                (findView(R.id.tv_year) as TextView).textColorResource = R.color.grey_999999
                (findView(R.id.tv_custom) as TextView).textColorResource = R.color.grey_999999
                (findView(R.id.tv_time) as TextView).text = "${year}年${month}月"
                // Month mode sends "monthly" with the year; the arrows are shown again in case
                // custom mode hid them.
                statisticsMode = 2
                if (NetworkUtils.isNetworkAvailable()) {
                    showLoading(R.string.loading)
                    requestOutData()
                } else {
                    toast("网络连接失败")
                }
            }
        })
        (findView(R.id.tv_year) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                checkAgreement(requireActivity()) { }
                (findView(R.id.iv_left) as ImageView).visibility = View.VISIBLE
                (findView(R.id.iv_right) as ImageView).visibility = View.VISIBLE
                MobclickAgent.onEvent(requireActivity(),"year")
                (findView(R.id.tv_month) as TextView).textColorResource = R.color.grey_999999
                (findView(R.id.tv_year) as TextView).textColorResource = R.color.colorPrimary
                (findView(R.id.tv_custom) as TextView).textColorResource = R.color.grey_999999
                (findView(R.id.tv_time) as TextView).text = "${year}年"
                // Year mode sends only the year and the mode, so the whole year's data is
                // returned.
                statisticsMode = 3
                if (NetworkUtils.isNetworkAvailable()) {
                    showLoading(R.string.loading)
                    requestOutData()
                } else {
                    toast("网络连接失败")
                }
            }
        })
        (findView(R.id.tv_custom) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                checkAgreement(requireActivity()) { }
                (findView(R.id.iv_left) as ImageView).visibility = View.GONE
                (findView(R.id.iv_right) as ImageView).visibility = View.GONE
                MobclickAgent.onEvent(requireActivity(),"custom")
                (findView(R.id.tv_month) as TextView).textColorResource = R.color.grey_999999
                (findView(R.id.tv_year) as TextView).textColorResource = R.color.grey_999999
                (findView(R.id.tv_custom) as TextView).textColorResource = R.color.colorPrimary
                statisticsMode = 0
                //判断这个startDate是否为空
                if (startDate.isNullOrEmpty()){
                    // The first time the custom tab is chosen, the range is filled from
                    // DateFormats defaults; a range set before is reused.
                    startDate = DateFormats.formatDate(DateFormats.startDate())
                    endDate = DateFormats.formatDate(DateFormats.endDate())
                }
                (findView(R.id.tv_time) as TextView).text = "${startDate} - ${endDate}"
                if (NetworkUtils.isNetworkAvailable()) {
                    showLoading(R.string.loading)
                    requestOutData()
                } else {
                    toast("网络连接失败")
                }
            }
        })
    }
    /**
     * Plots one point per period with the x value as its list index, labels it with the period
     * index and caps the y axis at the largest positive amount.
     */
    fun drawLineChart(statisticsDataList: List<BillStatistics.StatisticsDataList>) {
        val entries: MutableList<Entry> = mutableListOf()
        val colors: MutableList<Int> = mutableListOf()
        val categoriesMonth: MutableList<String> = mutableListOf()
        var maxValues = "0"
        var absValueMax = 0f
        var index = 0
        for (i in statisticsDataList) {
            // Every amount is read with !!, so a null statisticsAmount in the reply throws here.
            entries.add(Entry(index.toFloat(), i.statisticsAmount!!.toFloat()))
            index++
            categoriesMonth.add(i.index.toString())
            // Points above zero get the primary colour and all others the shadow colour, so empty
            // periods stand out on the line.
            if (i.statisticsAmount!!.toFloat() > 0) {
                if (i.statisticsAmount!!.toFloat() > absValueMax) {
                    absValueMax = i.statisticsAmount!!.toFloat()
                }
                colors.add(resources.getColor(R.color.colorPrimary))
            } else {
                colors.add(resources.getColor(R.color.shadow_card))
            }
            if (maxValues.toFloat() < i.statisticsAmount!!.toFloat()) {
                maxValues = i.statisticsAmount!!
            }
        }
        // An empty label is set, and the legend is turned off below anyway.
        val dataSets = LineDataSet(entries, "")
        dataSets.setDrawCircleHole(false)
        dataSets.setLineWidth(2.5f)
        dataSets.setCircleColors(colors)
        dataSets.setColor(Color.parseColor("#CC5252"))
        dataSets.setDrawFilled(true)
        dataSets.fillDrawable = resources.getDrawable(R.drawable.line_fill_red)
        // A highlight colour of 0 is fully transparent, so selecting a point draws no crosshair
        // and the popup is the only feedback.
        dataSets.setHighLightColor(0)
        dataSets.setDrawCircles(true)
        val lineData = LineData(dataSets)
        (findView(R.id.line_chart) as LineChart).data = lineData
        lineData.setDrawValues(false)
        val xAxis = (findView(R.id.line_chart) as LineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setAxisMinimum(0f)
        xAxis.setTextColor(Color.parseColor("#999999"))
        xAxis.setTextSize(10f)
        xAxis.setDrawGridLines(false)
        val yLeft = (findView(R.id.line_chart) as LineChart).axisLeft
        yLeft.setAxisMinimum(0f)
        yLeft.setDrawGridLines(true)
        // With the minimum fixed at 0, the axis runs from 0 to the largest positive amount, e.g.
        // amounts 0, 150.5 and 80 give an axis of 0 to 150.5.
        yLeft.axisMaximum = absValueMax
        yLeft.setTextColor(Color.parseColor("#999999"))

        (findView(R.id.line_chart) as LineChart).legend.isEnabled = false
        (findView(R.id.line_chart) as LineChart).axisRight.isEnabled = false
        (findView(R.id.line_chart) as LineChart).axisLeft.isEnabled = true
        (findView(R.id.line_chart) as LineChart).description.isEnabled = false

        // Labels come from each item's index field, not from the entry position.
        xAxis.valueFormatter = IndexAxisValueFormatter(categoriesMonth)
        // Up to 12 periods, such as the 12 months of a year, each get an exact label; longer
        // series, such as 31 days, are given 12 labels spread along the axis.
        if (categoriesMonth.size == 1 || categoriesMonth.size <= 12) {
            xAxis.setLabelCount(categoriesMonth.size, true)
        } else {
            xAxis.setLabelCount(12)
        }
        (findView(R.id.line_chart) as LineChart).setScaleEnabled(false)
        (findView(R.id.line_chart) as LineChart).setNoDataText("暂无数据")
        (findView(R.id.line_chart) as LineChart).invalidate() //刷新图表

        (findView(R.id.line_chart) as LineChart).animateX(1000)
    }

    /**
     * Draws at most the first five tag entries, in the order the server sent them, as a hollow pie
     * whose centre text names the total's kind.
     */
    fun drawTagPie(mstatisticsDataList: List<BillStatistics.TagStatisticsList>) {
        val data2: MutableList<PieEntry> = mutableListOf()
        // Entries past the fifth are not drawn; the pie shows only the first five slices.
        val shouListList = if (mstatisticsDataList.size > 5) {
        mstatisticsDataList.subList(0, 5)
        } else {
        mstatisticsDataList
        }
        for (i in 0 .. shouListList.size -1) {
            // totalAmount is read with !!, so a tag with a null amount throws here.
            val zxText = shouListList[i].totalAmount!!.toFloat()
            val name = shouListList[i].tagName
            data2.add(PieEntry(zxText, name))
        }
        (findView(R.id.circle_chart_tag) as PieChart).setTransparentCircleRadius(dpToPx(165f).toFloat() / 2)
        (findView(R.id.circle_chart_tag) as PieChart).description.isEnabled = false
        (findView(R.id.circle_chart_tag) as PieChart).isDrawHoleEnabled = true //设置饼状图是否是空心，true为空心，false为实心
        (findView(R.id.circle_chart_tag) as PieChart).setHoleColor(Color.WHITE)
        (findView(R.id.circle_chart_tag) as PieChart).holeRadius = dpToPx(165f).toFloat() / 10

        //设置pie的动画
        (findView(R.id.circle_chart_tag) as PieChart).animateXY(1000, 1000)
        if (billType == 2) (findView(R.id.circle_chart_tag) as PieChart).centerText =
        "总支出" else (findView(R.id.circle_chart_tag) as PieChart).centerText = "总收入"
        (findView(R.id.circle_chart_tag) as PieChart).setCenterTextColor(Color.GRAY)
        (findView(R.id.circle_chart_tag) as PieChart).setCenterTextRadiusPercent(dpToPx(165f).toFloat() / 2)
        (findView(R.id.circle_chart_tag) as PieChart).setCenterTextSize(10f)
        (findView(R.id.circle_chart_tag) as PieChart).setCenterTextTypeface(null)
        (findView(R.id.circle_chart_tag) as PieChart).setDrawCenterText(true)


        val dataSets = PieDataSet(data2, "")
        val pieData = PieData(dataSets)
        dataSets.setColors(*ColorTemplate.JOYFUL_COLORS)
        dataSets.setSelectionShift(dpToPx(10f).toFloat())
        dataSets.setValueLinePart1Length(0.4f)
        dataSets.setValueLinePart2Length(0.2f)
        dataSets.setValueLineColor(Color.BLACK)
        dataSets.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        dataSets.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        (findView(R.id.circle_chart_tag) as PieChart).setDrawEntryLabels(true)
        (findView(R.id.circle_chart_tag) as PieChart).setEntryLabelColor(Color.GRAY)       //设置pieChart图表文本字体颜色
        (findView(R.id.circle_chart_tag) as PieChart).setEntryLabelTextSize(10f)         //设置pieChart图表文本字体大小
        // A text size of 0 hides the numbers on the slices, leaving only the tag names drawn
        // outside the pie.
        pieData.setValueTextSize(0f)
        (findView(R.id.circle_chart_tag) as PieChart).data = pieData
        val l = (findView(R.id.circle_chart_tag) as PieChart).legend
        l.isEnabled = false
    }

    /**
     * typeAdapter takes the type list and tagAdapter the tag list of the selected billType, each
     * cut to five rows. Both must be created first. The shown total is passed so each adapter sees
     * the current figure.
     */
    private fun updateAdapterData() {

        // 更新类型适配器数据，最多显示5条
        var typeListToUse = (if (billType == 2) outTypeList else inTypeList)!!
        // Picks the list for the selected kind and cuts it to the first five items when it is
        // longer.
        if ((billType == 2 && outTypeList != null && outTypeList!!.size > 5)
            || (billType == 1 && inTypeList != null && inTypeList!!.size > 5)) {
            typeListToUse = (if (billType == 2) outTypeList else inTypeList)!!.subList(0, 5)
        }
        // The type list and tag list each get their own cut, so either can be shorter than five on
        // its own.
        typeAdapter!!.setList(typeListToUse)

        // Passes the total shown on screen as text to the adapter, so it reads whatever the last
        // reply or reset wrote into that TextView.
        typeAdapter!!.setAmount(if (billType == 2) (findView(R.id.tv_amount_out) as TextView).text.toString() else (findView(R.id.tv_amount_in) as TextView).text.toString())

        // 更新标签适配器数据，最多显示5条
        var tagListToUse = (if (billType == 2) outTagList else inTagList)!!
        if ((billType == 2 && outTagList != null && outTagList!!.size > 5)
            || (billType == 1 && inTagList != null && inTagList!!.size > 5)) {
            tagListToUse = (if (billType == 2) outTagList else inTagList)!!.subList(0, 5)
        }
        tagAdapter!!.setList(tagListToUse)

        tagAdapter!!.setAmount(if (billType == 2) (findView(R.id.tv_amount_out) as TextView).text.toString() else (findView(R.id.tv_amount_in) as TextView).text.toString())
    }


    /**
     * Builds a hint for the data point at position, placing its lower edge at pixel (x, y) inside
     * the line chart. Positive amounts show the date of the period's largest bill once it is
     * fetched; other amounts show at once with the amount row hidden. isLong decides whether the
     * hint closes by timer or at gesture end.
     */
    fun showChartPopup(position: Int, positiveNegative: Boolean, x: Int, y: Int, amount: String, isLong: Boolean) {
        // At most one hint is kept. Any earlier one is closed, and its bill lookup cancelled,
        // before a new PopupWindow replaces the reference.
        if (chartHintPopup != null) {
            if (chartHintPopup!!.isShowing) {
                chartHintPopup!!.dismiss()
            }
        }
        popupJob?.cancel()
        MobclickAgent.onEvent(requireActivity(), "chartHint")
        val hintView = LayoutInflater.from(requireActivity()).inflate(
            R.layout.item_chart_hint, null
        )
        // The popup is not focusable, so the chart keeps receiving touches while the hint is
        // visible.
        chartHintPopup = PopupWindow(hintView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        // Lets the popup be told of touches that land outside its window.
        chartHintPopup!!.isOutsideTouchable = true
        val dataList = if (billType == 2) {
            outDataList
        }else{
            inDataList
        }
        // position must be a valid index into the list for the current kind; the callers take it
        // from the chart entry's x value.
        val point = dataList!![position]
        val llHaveAmount = hintView.findViewById<LinearLayout>(R.id.ll_have_amount)
        val tvAmount = hintView.findViewById<TextView>(R.id.tv_amount)
        val tvTime = hintView.findViewById<TextView>(R.id.tv_time)
        // Only a positive amount leads to a bill lookup, since an empty period has no bill to
        // show.
        if (positiveNegative) {
            llHaveAmount.visibility = View.VISIBLE
            val layoutManagerWx = LinearLayoutManager(requireActivity())
            layoutManagerWx.orientation = LinearLayoutManager.VERTICAL
            // 查询该时间段内金额最大的一条账单
            val params = HashMap<String, Any>()
            // One bill per page, sorted by bill_amount, for the point's own date range gives that
            // period's single top bill.
            params["pageNum"] = 1
            params["pageSize"] = 1
            params["billType"] = billType
            params["startDate"] = point.indexStartDate!!
            params["endDate"] = point.indexEndDate!!
            params["sortField"] = "bill_amount"
            if (NetworkUtils.isNetworkAvailable()){
                // The popup is shown only inside this job and only when the reply holds at least
                // one bill, so a failed or empty lookup shows no hint.
                popupJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val xRes = ApiClient(1).createService().getPageBills(params)
                        if (xRes.code == 200) {
                            if (xRes.data != null && xRes.data.size > 0) {
                                tvTime.text = xRes.data[0].billDate
                                tvAmount.text = amount
                                val metrics = DisplayMetrics()
                                requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                                val screenWidth = metrics.widthPixels // 获取屏幕宽度
                                val location = IntArray(2)
                                (findView(R.id.line_chart) as LineChart).getLocationOnScreen(location)
                                // The content is measured with no limits, so its natural size can
                                // be used before the window is placed.
                                chartHintPopup!!.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                                val popupHeight = chartHintPopup!!.contentView.measuredHeight
                                val popupWidth = chartHintPopup!!.contentView.measuredWidth
                                // dpToPx gives 21 dp in pixels, e.g. 63 at density 3.
                                val popupXOffset = dpToPx(21f)
                                // If the popup would go past the right edge of the screen, it is
                                // drawn starting just left of the point instead of centred on it.
                                if (x + popupWidth > screenWidth){
                                    chartHintPopup!!.showAtLocation(findView(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + x - 10, location[1] + y - popupHeight)
                                }else if (x + popupXOffset - (popupWidth/2) < 0){
                                    chartHintPopup!!.showAtLocation(findView(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + x - 10 - (x + popupXOffset), location[1] + y - popupHeight)
                                }else{
                                    // Normal case, centred above the point: with the chart at
                                    // screen x 0, x = 500 and a popup 200 px wide, the left edge
                                    // is 500 - 10 - 100 = 390, and the bottom sits at the touch
                                    // height because popupHeight is taken off y.
                                    chartHintPopup!!.showAtLocation(findView(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + x - 10 - (popupWidth/2) , location[1] + y - popupHeight)
                                }
                                // A tap hint closes itself after 2000 ms by posting to its own
                                // content view.
                                if (!isLong) {
                                    //延迟两秒消失
                                    hintView.postDelayed({
                                        if (chartHintPopup != null) {
                                            if (chartHintPopup!!.isShowing) {
                                                chartHintPopup!!.dismiss()
                                            }
                                        }
                                    }, 2000L)
                                }
                            }
                        } else if (isLoginError(xRes.code, xRes.message)) {
                            // A login failure opens the login screen instead of showing a message.
                            toLogin(requireActivity())
                        } else {
                            toast(xRes.message)
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the coroutine still ends as cancelled rather
                        // than showing a toast.
                        throw e
                    } catch (e: Exception) {
                        toast(e.toString())
                    }
                }
            }else{
                toast("网络连接失败")
            }
        }else{
            // A zero or negative period has no top bill, so the amount row is hidden and the popup
            // is placed at once with the same three rules as above.
            llHaveAmount.visibility = View.GONE
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            val screenWidth = metrics.widthPixels // 获取屏幕宽度
            val location = IntArray(2)
            (findView(R.id.line_chart) as LineChart).getLocationOnScreen(location)
            chartHintPopup!!.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popupHeight = chartHintPopup!!.contentView.measuredHeight
            val popupWidth = chartHintPopup!!.contentView.measuredWidth
            val popupXOffset = dpToPx(21f)
            if (popupWidth + x > screenWidth){
                chartHintPopup!!.showAtLocation(findView(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + x - 10, location[1] + y - popupHeight)
            }else if (x + popupXOffset - (popupWidth/2) < 0){
                chartHintPopup!!.showAtLocation(findView(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + x - 10 - (x + popupXOffset), location[1] + y - popupHeight)
            }else{
                chartHintPopup!!.showAtLocation(findView(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + x - 10 - (popupWidth/2) , location[1] + y - popupHeight)
            }
            if (!isLong) {
                //延迟两秒消失
                hintView.postDelayed({
                    if (chartHintPopup != null) {
                        if (chartHintPopup!!.isShowing) {
                            chartHintPopup!!.dismiss()
                        }
                    }
                }, 2000L)
            }
        }
    }

    /**
     * dp值转换为px
     */
    fun dpToPx(dp: Float): Int {
        // Uses the system display density rather than this fragment's resources.
        val density = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }
    
    /**
     * 获取收入统计
     */
    private fun requestInData() {
        // Builds the same period parameters as requestOutData, but with billType 1 for income.
        val params = HashMap<String, Any>()
        params["year"] = year!!
        // Mode 3 sends neither dates nor a month, so only the year sets the period.
        if (statisticsMode == 0){
            params["startDate"] = startDate!!
            params["endDate"] = endDate!!
        }else if (statisticsMode == 2){
            params["monthly"] = month!!
        }
        params["statisticsMode"] = statisticsMode
        params["billType"] = 1

        // 使用协程处理网络请求
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Each call builds a new ApiClient service and suspends on the Main dispatcher
                // until the reply comes.
                val xRes = ApiClient(1).createService().getStatistics(params)
                // Loading closes before the code is checked, so it closes on every path, errors
                // included.
                dismissLoading()
                if (xRes.code == 200) {
                    // 请求成功处理返回的数据
                    inCount = 0
                    val data = xRes.data
                    (findView(R.id.tv_amount_in) as TextView).text = data.totalAmount
                    inAverage = data.averageAmount
                    if (data.typeStatisticsList != null && data.typeStatisticsList!!.size > 0) {
                        // 统计金额不为0的类型个数
                        for (i in 0..data.typeStatisticsList!!.size - 1) {
                            // This compares text, so only an amount that is exactly the string "0"
                            // is left out of the count.
                            if (!data.typeStatisticsList!![i].totalAmount.equals("0")){
                                inCount += 1
                            }
                        }
                    }
                    (findView(R.id.tv_balance) as TextView).text = BigDecimal((findView(R.id.tv_amount_in) as TextView).text.toString()).subtract(BigDecimal((findView(R.id.tv_amount_out) as TextView).text.toString())).toDouble().toString()
                    (findView(R.id.tv_bumber) as TextView).text = (if (billType == 2) outCount else inCount).toString()
                    (findView(R.id.tv_day_amout) as TextView).text = (if (billType == 2) outAverage else inAverage).toString()
                    // statisticsDataList is read with !!, so a reply without it ends in the
                    // general catch and a toast.
                    inDataList = data.statisticsDataList!!
                    // Expense data was stored by requestOutData before this job started, so
                    // drawing here shows the right kind for either billType.
                    drawLineChart((if (billType == 2) outDataList else inDataList)!!)
                    inTypeList = data.typeStatisticsList
                    drawTypePie((if (billType == 2) outTypeList else inTypeList)!!)
                    inTagList = data.tagStatisticsList
                    drawTagPie((if (billType == 2) outTagList else inTagList)!!)
                    // Refreshes both lists after the totals are written, so setAmount sees the new
                    // figures.
                    updateAdapterData()
                } else if (isLoginError(xRes.code, xRes.message)) {
                    // 未登录或登录已过期：弹登录页，不额外 toast
                    toLogin(requireActivity())
                } else {
                    toast(xRes.message)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                dismissLoading()
                // Only a general error reaches this toast; a cancelled request is rethrown just
                // above.
                toast(e.toString())
            }
        }
    }

    /**
     * 获取支出统计
     */
    fun requestOutData() {
        // A request still running is for the period shown before, so its late reply is dropped.
        requestJob?.cancel()
        // Logged out: nothing is requested, the loading dialog closes and every figure is reset to
        // zero.
        if (isLogin()){
            // Expense parameters: year always, plus the date range in mode 0 or the month in mode
            // 2, with billType 2.
            val params = HashMap<String, Any>()
            params["year"] = year!!
            // 添加日期范围
            if (statisticsMode == 0){
                params["startDate"] = startDate!!
                params["endDate"] = endDate!!
            }else if (statisticsMode == 2){
                params["monthly"] = month!!
            }
            params["statisticsMode"] = statisticsMode
            params["billType"] = 2
            // 使用协程处理网络请求
            requestJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val xRes = ApiClient(1).createService().getStatistics(params)
                    // Loading closes as soon as the expense reply arrives, before the income
                    // request is sent.
                    dismissLoading()
                    if (xRes.code == 200) {
                        // 请求成功处理返回的数据
                        outCount = 0
                        // Only the expense total TextView is written at this step; the balance is
                        // worked out later in requestInData.
                        val data = xRes.data
                        (findView(R.id.tv_amount_out) as TextView).text = data.totalAmount
                        outAverage = data.averageAmount
                        if (data.typeStatisticsList != null && data.typeStatisticsList!!.size > 0) {
                            // 统计金额不为0的类型个数
                            for (i in 0..data.typeStatisticsList!!.size - 1) {
                                if (!data.typeStatisticsList!![i].totalAmount.equals("0")){
                                    outCount += 1
                                }
                            }
                        }
                        // statisticsDataList is read with !!, so a reply without it goes to the
                        // catch, which still requests income.
                        outDataList = data.statisticsDataList!!
                        outTypeList = data.typeStatisticsList
                        outTagList = data.tagStatisticsList
                        // The income request starts only after the expense reply is stored, so all
                        // drawing happens once in requestInData with both totals present.
                        // requestInData reassigns requestJob, so onDestroy cancels that later
                        // job.
                        requestInData()
                    } else if (isLoginError(xRes.code, xRes.message)) {
                        // 未登录或登录已过期：弹登录页，不额外 toast
                        toLogin(requireActivity())
                    } else {
                        // Any other failure still loads income, so that half of the screen updates
                        // while the expense figures stay as they were.
                        requestInData()
                        toast(xRes.message)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    dismissLoading()
                    // After an error, income is still requested, keeping the same chaining as on
                    // success.
                    requestInData()
                    toast(e.toString())
                }
            }
        }else{
            // Clearing the lists in place keeps them non-null, so the !! draws below draw empty
            // charts instead of throwing.
            dismissLoading()
            inAverage = "0.00"
            inCount = 0
            outAverage = "0.00"
            outCount = 0
            outTypeList?.clear()
            inTypeList?.clear()
            outDataList?.clear()
            inDataList?.clear()
            inTagList?.clear()
            outTagList?.clear()
            // The adapters are refreshed only once they exist; on the first load this branch runs
            // before initView has created them.
            if (typeAdapter != null) updateAdapterData()
            drawTypePie((if (billType == 2) outTypeList else inTypeList)!!)
            drawTagPie((if (billType == 2) outTagList else inTagList)!!)
            (findView(R.id.tv_amount_out) as TextView).text = "0.00"
            (findView(R.id.tv_amount_in) as TextView).text = "0.00"
            (findView(R.id.tv_balance) as TextView).text = "0.00"
            (findView(R.id.tv_bumber) as TextView).text = "0"
            (findView(R.id.tv_day_amout) as TextView).text = "0.00"
            // Drawing an empty list leaves the chart with no entries, and the y axis maximum
            // becomes 0.
            drawLineChart((if (billType == 2) outDataList else inDataList)!!)
        }
    }

    /**
     * Same pie setup as drawTagPie, but for the type chart: slices are the first five types by
     * billName.
     */
    fun drawTypePie(mstatisticsDataList: List<BillStatistics.TypeStatisticsList>) {
        val data2: MutableList<PieEntry> = mutableListOf()
        // At most five type slices are drawn, in the order the server sent them.
        val shouListList = if (mstatisticsDataList.size > 5) {
            mstatisticsDataList.subList(0, 5)
        } else {
            mstatisticsDataList
        }
        for (i in 0 .. shouListList.size -1) {
            // totalAmount is read with !!, so a type with a null amount throws here.
            val zxText = shouListList[i].totalAmount!!.toFloat()
            val name = shouListList[i].billName
            data2.add(PieEntry(zxText, name))
        }

        (findView(R.id.circle_chart) as PieChart).setTransparentCircleRadius(dpToPx(165f).toFloat() / 2)

        (findView(R.id.circle_chart) as PieChart).description.isEnabled = false
        (findView(R.id.circle_chart) as PieChart).isDrawHoleEnabled = true //设置饼状图是否是空心，true为空心，false为实心
        (findView(R.id.circle_chart) as PieChart).setHoleColor(Color.WHITE)
        (findView(R.id.circle_chart) as PieChart).holeRadius = dpToPx(165f).toFloat() / 10

        //设置pie的动画
        (findView(R.id.circle_chart) as PieChart).animateXY(1000, 1000)

        // The centre text follows billType when this runs, so it always matches the kind the
        // slices come from.
        if (billType == 2) (findView(R.id.circle_chart) as PieChart).centerText =
            "总支出" else (findView(R.id.circle_chart) as PieChart).centerText = "总收入"
        (findView(R.id.circle_chart) as PieChart).setCenterTextColor(Color.GRAY)
        (findView(R.id.circle_chart) as PieChart).setCenterTextRadiusPercent(dpToPx(165f).toFloat() / 2)
        (findView(R.id.circle_chart) as PieChart).setCenterTextSize(10f)
        (findView(R.id.circle_chart) as PieChart).setCenterTextTypeface(null)
        (findView(R.id.circle_chart) as PieChart).setDrawCenterText(true)


        val dataSets = PieDataSet(data2, "")
        val pieData = PieData(dataSets)
        dataSets.setColors(*ColorTemplate.JOYFUL_COLORS)
        dataSets.setSelectionShift(dpToPx(10f).toFloat())
        dataSets.setValueLinePart1Length(0.4f)
        dataSets.setValueLinePart2Length(0.2f)
        dataSets.setValueLineColor(Color.BLACK)
        dataSets.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        dataSets.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        (findView(R.id.circle_chart) as PieChart).setDrawEntryLabels(true)
        (findView(R.id.circle_chart) as PieChart).setEntryLabelColor(Color.GRAY)       //设置pieChart图表文本字体颜色
        (findView(R.id.circle_chart) as PieChart).setEntryLabelTextSize(10f)         //设置pieChart图表文本字体大小
        // As in the tag pie, slice values are hidden and only the names drawn outside the slices
        // are shown.
        pieData.setValueTextSize(0f)
        (findView(R.id.circle_chart) as PieChart).data = pieData
        val l = (findView(R.id.circle_chart) as PieChart).legend
        l.isEnabled = false
    }

    override fun clearViewCache() {
        // Empties the cache only; it stays allocated and findView fills it again on the next
        // lookup.
        viewCache?.clear()
    }

    /**
     * 带缓存的findViewById，避免重复查找
     */
    override fun findView(id: Int): View? {
        // The map is created on first use, so findView works before any view has been cached.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null here means either not cached yet or cached as not found; both cases search the
        // view again.
        var view = viewCache!!.get(id)
        if (view == null) {
            // Before the view exists or after it is destroyed, this returns null and stores
            // nothing, so no stale entry is kept.
            val root = this.view ?: return null
            view = root.findViewById<View>(id)
            // Whatever was found, including null for an id missing from the layout, is stored
            // under that id.
            viewCache!!.put(id, view)
        }
        return view
    }
}
