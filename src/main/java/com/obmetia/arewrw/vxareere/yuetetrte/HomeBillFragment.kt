/*
 * Shows one month of bills grouped by day, loaded from the server when isPhoneBound() is true and
 * from DataCacheHolder.records otherwise. currentMonth and the book name in tv_account_type
 * together pick what requestData or showLocalBills loads, and both feed showMonthData, which
 * rebuilds billList for the shared adapter. Every reload path clears isHeaderShown and
 * isFooterShown first so the list just appears; only moveMonth sets one of them, which makes
 * showMonthData slide the list in. Network calls run in standalone Main-thread scopes kept in Job
 * fields and cancelled in onDestroyView. EventBus is registered in initView, and LoginEvent and
 * UserBeanEvent drive the switches between logged-in, tourist and logged-out states.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import com.obmetia.arewrw.vxareere.yuetetrte.billedit.BillDetailActivity
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity

import app.account.bill.DailyBillSection
import app.login.wxauth.LoginStore
import app.login.wxauth.checkLogin
import app.login.wxauth.isPhoneBound
import app.login.wxauth.isNeedLogin
import app.login.wxauth.loadGGIn
import app.login.wxauth.loadGGNative
import app.login.wxauth.showToast
import app.api.config.ApiClient
import app.account.ui.dialog.MonthPickerDialog
import commonlib.tools.util.app.ClickHelper
import app.util.core.kit.DataCacheHolder
import commonlib.tools.util.app.NetworkUtils
import app.util.core.prefs.SpHelper
import app.ui.SessionCache
import common.ui.core.core.StatusBarHelper
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseFragment
import com.obmetia.arewrw.vxareere.mxdhgheh.CalendarView
import com.daltavo.dialog.label.BookTypeDialogFragment
import com.daltavo.app.ui.home.HomeBillItemClickListener
import com.norrotra.ueyyeys.nvhbsgdb.DailyBillAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.bookkeeping.data.bean.HomeBillBean
import com.bookkeeping.data.bean.LocalBillCommitBean
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.uwtyetx.xnhdes.ioeuyes.UserBeanEvent
import com.yl.account.nnjz.R

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HomeBillFragment : BaseFragment() {

    /**
     * Set and read only through the companion accessors; nothing else in this class uses it.
     */
    private var monthPicker: MonthPickerDialog? = null
    /**
     * A flat list of rows in which each day header is followed by its bills. The adapter holds
     * this same instance, so showMonthData edits it in place and then notifies. The click handlers
     * index into it by adapter position, so it must always match the adapter's rows.
     */
    private var billList = mutableListOf<DailyBillSection>()
    private var billAdapter: DailyBillAdapter? = null
    /**
     * Each job runs in its own CoroutineScope rather than one tied to the fragment, so it is
     * stored here to be cancelled in onDestroyView. A new launch overwrites the field, which
     * leaves only the latest job of each kind cancellable.
     */
    private var deleteBillJob: Job? = null
    private var deleteDayBillJob: Job? = null
    /**
     * When true, the next showMonthData slides the list down from above. moveMonth sets it for a
     * pull-down (step < 0).
     */
    var isHeaderShown = false
    /**
     * When true, the next showMonthData slides the list up from near the bottom of the screen.
     * moveMonth sets it for a pull-up (step > 0).
     */
    var isFooterShown = false
    /**
     * Always "yyyy-MM" (year, dash, two-digit month). It is sent to getMonthlyBills and compared
     * as a string with cached dailyBill.date, so the format must stay fixed.
     */
    private var currentMonth: String = ""
    private var deleteAccountTypeJob: Job? = null
    private var monthChangeJob: Job? = null
    private var initJob: Job? = null
    private var requestJob: Job? = null
    private var saveJob: Job? = null
    private var userJob: Job? = null
    /**
     * Reached from outside through accountTypeDialog. onActivityResult refreshes this dialog after
     * a book change.
     */
    private var bookTypeDialog: BookTypeDialogFragment? = null

    /**
     * Each of the four listed request codes first calls loadGGNative on the fl_bill container.
     * Code 100 then reloads from whichever source fits the login state. Code 1000 refreshes the
     * user only when data is present and the phone is bound. Code 200 acts only when resultCode is
     * 101.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 || requestCode == 1000 || requestCode == 888 || requestCode == 200) {
            requireActivity().loadGGNative(requireView().findViewById(R.id.fl_bill))
        }
        if (requestCode == 100) {
            // 账目修改后刷新列表
            if (isPhoneBound()) {
                isHeaderShown = false
                isFooterShown = false
                requestData()
            } else {
                isHeaderShown = false
                isFooterShown = false
                showLocalBills()
            }
        } else if (requestCode == 1000) {
            if (data != null && isPhoneBound()) {
                data.getStringExtra("name")
                if (NetworkUtils.isNetworkAvailable()) {
                    getUserBean()
                } else {
                    showToast("网络连接失败")
                }
            }
        } else if (requestCode == 200 && resultCode == 101) {
            // Everything below is the block handed to loadGGIn, so it runs only when that function
            // invokes it.
            requireActivity().loadGGIn {
                if (data != null) {
                    // A missing extra falls back to 1, which accountTypeName maps to the default
                    // book name, as it does for any unknown number.
                    val id = data.getIntExtra("accounttype", 1)
                    // The name must be written before reloading, because requestData and
                    // showLocalBills read this TextView to choose which book to load.
                    requireView().findViewById<TextView>(R.id.tv_account_type)
                        .text = accountTypeName(id)
                    if (isPhoneBound()) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            showLoading(R.string.loading)
                            isHeaderShown = false
                            isFooterShown = false
                            requestData()
                        } else {
                            showToast("网络连接失败")
                        }
                    } else {
                        isHeaderShown = false
                        isFooterShown = false
                        showLocalBills()
                    }
                }
                // The dialog's cache is cleared and reloaded so it lists the changed books. The
                // dialog is dismissed only when it is not hidden.
                if (bookTypeDialog != null) {
                    bookTypeDialog!!.clearCache()
                    bookTypeDialog!!.reloadData()
                    if (!bookTypeDialog!!.isHidden) bookTypeDialog!!.dismiss()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_bill

    /**
     * Must run before setListeners, which dereferences billAdapter with !!. Registering with
     * EventBus here pairs with the unregister in onDestroyView. EventBus rejects a second register
     * of the same subscriber, so this must not run twice without that unregister in between.
     */
    override fun initView() {
        StatusBarHelper.setupTitleBar(requireActivity(), requireView().findViewById(R.id.rl_top))
        EventBus.getDefault().register(this)
        // No zone is set, so the device's zone decides the starting month; the digits stay ASCII.
        currentMonth = SimpleDateFormat("yyyy-MM", Locale.US)
            .format(Date())

        requireView().findViewById<TextView>(R.id.tv_home_date).text = currentMonth
        // The month is padded to two digits, so 7 becomes "07" and 12 stays "12". The title uses a
        // dot and currentMonth a dash, which is the same pair of forms that monthTitle converts
        // between.
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
                override fun onMonthChange(year: Int, month: Int) {
                    requireView().findViewById<TextView>(R.id.tv_home_date).text =
                        year.toString() + "." + if (month < 10) "0$month" else month.toString()
                    currentMonth =
                        year.toString() + "-" + if (month < 10) "0$month" else month.toString()
                    if (isPhoneBound()) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            showLoading(R.string.loading)
                            isHeaderShown = false
                            isFooterShown = false
                            requestData()
                        } else {
                            showToast("网络连接失败")
                        }
                    } else {
                        isHeaderShown = false
                        isFooterShown = false
                        showLocalBills()
                    }
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        // The adapter receives billList itself rather than a copy, which is why in-place edits
        // followed by notifyDataSetChanged are enough.
        billAdapter =
            DailyBillAdapter(requireActivity(), billList)
        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).adapter = billAdapter

        requireView().findViewById<ClassicsHeader>(R.id.class_header)
            .setEnableLastTime(false)

        // The 100f heights are the same values that showMonthData restores when its slide
        // animation ends, so change both places together.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            setHeaderHeight(100f)
            setFooterHeight(100f)
            setHeaderMaxDragRate(1.5f)
            setFooterMaxDragRate(1.5f)
            setHeaderTriggerRate(1f)
            setFooterTriggerRate(1f)
        }

        // The first load happens here. It goes through the server or through tourist registration
        // depending on whether the phone is bound.
        checkLoginHint()
        requireActivity().loadGGNative(requireView().findViewById(R.id.fl_bill))

        ClickHelper.bindClick(requireView().findViewById<ImageView>(R.id.iv_mine), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().showMineMenu()
            }
        })
    }

    /**
     * Unlike loadData, a user without a bound phone goes through getUserBean. On success that
     * calls loadData, which shows the cached bills; on a network failure its catch shows them
     * directly.
     */
    fun checkLoginHint() {
        if (isPhoneBound()) {
            requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading(R.string.loading)
                isHeaderShown = false
                isFooterShown = false
                requestData()
            } else {
                showToast("网络连接失败")
            }
        } else {
            getUserBean()
        }
    }

    /**
     * Requires initView to have run, because billAdapter is dereferenced with !!.
     */
    override fun setListeners() {
        // Auto load-more is off, so reaching the bottom of the list does not change the month.
        // Only an explicit pull-up does, and it moves forward one month, while a pull-down moves
        // back one.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener { moveMonth(-1) }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener { moveMonth(1) }
        // Child-view clicks are passed to a new HomeBillItemClickListener built for each click.
        billAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            HomeBillItemClickListener(this).onItemChildClick(adapter, view, position)
        }

        // Only bill rows open the detail screen; day-header rows (userAccountBook == null) are ignored.
        // The returned request code 100 triggers a reload.
        billAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = billList[position]
            if (item.userAccountBook != null) {
                val book = item.userAccountBook!!
                val intent = Intent(context, BillDetailActivity::class.java)
                intent.putExtra("billId", book.id)
                // The book name is trimmed here, as it is wherever accountTypeCode reads the same
                // TextView.
                val accountType = requireView().findViewById<TextView>(R.id.tv_account_type).text.toString()
                intent.putExtra("accountType", accountType.trim())
                intent.putExtra("dailyBillId", book.dailyBillId)
                intent.putExtra("billTypeName", book.billTypeName)
                intent.putExtra("billName", book.billName)
                // The amount is sent as a string, not as a number extra.
                intent.putExtra("billAmount", book.billAmount.toString())
                intent.putExtra("billDate", book.billDate)
                intent.putExtra("remarks", book.remarks)
                intent.putExtra("billType", book.billType)
                intent.putExtra("tagName", book.tagName)
                // Sent in the yyyy-MM form that currentMonth always holds.
                intent.putExtra("chooseMonth", currentMonth)
                startActivityForResult(intent, 100)
            }
        }

        // A long press on a bill row calls deleteBill at once, with no confirmation. Header rows
        // are skipped. Returning true marks the long press as handled.
        billAdapter!!.setOnItemLongClickListener { _, _, position ->
            val book = billList[position].userAccountBook
            if (book != null) {
                deleteBill(book.id)
            }
            true
        }

        ClickHelper.bindClick(requireView().findViewById<ImageView>(R.id.iv_append_bill), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().showAddBillMenu()
            }
        })

        ClickHelper.bindClick(requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint), object : ClickHelper.Callback {
            override fun onClick() {
                // The hint's visibility follows whatever checkLogin(1) returns.
                if (requireActivity().checkLogin(1)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.VISIBLE
                }
            }
        })

        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_bill), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().showBillMenu()
            }
        })
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_budget), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().showBudgetMenu()
            }
        })
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_export), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().showExportMenu()
            }
        })
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_message), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().showMessageMenu()
            }
        })
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_account_type), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().onAccountTypeClick()
            }
        })

        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_home_date), object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().showDatePicker()
            }
        })
    }

    /**
     * Same as checkLoginHint for a bound phone. Without one, it reads the local cache directly
     * instead of registering a tourist, so getUserBean can call it without starting another
     * network round.
     */
    fun loadData() {
        if (isPhoneBound()) {
            requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading(R.string.loading)
                isHeaderShown = false
                isFooterShown = false
                requestData()
            } else {
                showToast("网络连接失败")
            }
        } else {
            isHeaderShown = false
            isFooterShown = false
            showLocalBills()
        }
    }

    /**
     * Maps the six known book names to 1 through 6. An unknown or empty name gives 1. For those
     * six names, this and accountTypeName are inverses; any other name ends up as the default name
     * after a round trip.
     */
    fun accountTypeCode(name: String): Int {
        return when (name) {
            "标准账本" -> 1
            "日常账本" -> 2
            "宠物账本" -> 3
            "生意账本" -> 4
            "家庭账本" -> 5
            "理财账本" -> 6
            else -> 1
        }
    }

    /**
     * Any number outside 2 to 6, including 0 or a negative value, yields the default name, so the
     * TextView always shows a known name.
     */
    fun accountTypeName(type: Int): String {
        return when (type) {
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"
        }
    }

    /**
     * The month and the book code are read inside the coroutine. Because Dispatchers.Main
     * dispatches the body after the caller returns, the request uses the values present when the
     * coroutine starts, not when this method was called.
     */
    fun requestData() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response =
                        ApiClient(1).createService().getMonthlyBills(
                            currentMonth, accountTypeCode(requireView().findViewById<TextView>(
                                R.id.tv_account_type
                            ).text.toString().trim())
                        )
                    // Loading and both refresh spinners are stopped before the response code is
                    // checked, so they end on every answer the server gives.
                    dismissLoading()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    when (response.code) {
                        200 -> showMonthData(response.data)
                        else -> if (isNeedLogin(
                                response.code,
                                response.message
                            )
                        ) {
                            showToast("登录失效，请重新登录")
                            SpHelper.put("phone", "")
                            SpHelper.put("token", "")
                            LoginStore.userInfo = null
                            EventBus.getDefault().post(LoginEvent(-1))
                            SessionCache.clear()
                            getUserBean()
                        } else {
                            showToast(response.message)
                        }
                    }
                } catch (e: Exception) {
                    dismissLoading()
                    // A job cancelled with the view ends here; it touches no view.
                    if (e is CancellationException) throw e
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            }
        } else {
            // Offline, the spinners are still finished, so a pull gesture does not stay stuck.
            showToast("网络连接失败")
            dismissLoading()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }
    }

    /**
     * Used after a book has been deleted. Any running loading is dismissed first and shown again
     * only when a server request is actually about to start.
     */
    fun resetAccountType() {
        dismissLoading()
        requireView().findViewById<TextView>(R.id.tv_account_type).text = "标准账本"
        if (isPhoneBound()) {
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading(R.string.loading)
                isHeaderShown = false
                isFooterShown = false
                requestData()
            } else {
                showToast("网络连接失败")
            }
        } else {
            isHeaderShown = false
            isFooterShown = false
            showLocalBills()
        }
    }

    /**
     * Online and logged in: the server deletes the book and the view resets on code 200; another
     * code or a failed request shows a toast. Logged out: cached daily bills of that book are
     * dropped locally. Logged in but offline: nothing happens.
     */
    fun deleteAccountType(accountType: Int) {
        if (NetworkUtils.isNetworkAvailable() && isPhoneBound()) {
            deleteAccountTypeJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response =
                        ApiClient(1).createService().deleteBooks(accountType.toLong())
                    if (response.code == 200) {
                        resetAccountType()
                    } else {
                        showToast(response.message)
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    showToast("网络连接失败")
                }
            }
        } else if (!isPhoneBound()) {
            // Walks from the end so that removing an entry does not shift the entries still
            // waiting to be checked. For example, with three records where the first and last
            // match, it removes the last one, keeps the middle one and then removes the first.
            val jzBooks = DataCacheHolder.records
            if (jzBooks != null) {
                var i = jzBooks.size - 1
                while (i >= 0) {
                    if (jzBooks[i].billType == accountType) {
                        jzBooks.remove(jzBooks[i])
                    }
                    i--
                }
                // The edited list is assigned back to the holder before the view resets.
                DataCacheHolder.records = jzBooks
                resetAccountType()
            }
        }
    }

    /**
     * Deletes a whole day on the server, with no login check. On code 200, requestData reloads the
     * month and dismisses the loading indicator itself. Session expiry is handled the same way as
     * in requestData.
     */
    fun deleteDayBill(dailyBillId: Long) {
        if (NetworkUtils.isNetworkAvailable()) {
            deleteDayBillJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).createService().deleteDailyBill(dailyBillId)
                    when (response.code) {
                        200 -> {
                            showToast("删除成功")
                            isHeaderShown = false
                            isFooterShown = false
                            requestData()
                        }

                        else -> if (isNeedLogin(
                                response.code,
                                response.message
                            )
                        ) {
                            dismissLoading()
                            SpHelper.put("phone", "")
                            SpHelper.put("token", "")
                            LoginStore.userInfo = null
                            EventBus.getDefault().post(LoginEvent(-1))
                            SessionCache.clear()
                            showToast("登录失效，请重新登录")
                            getUserBean()
                        } else {
                            dismissLoading()
                            showToast(response.message)
                        }
                    }
                } catch (e: Exception) {
                    dismissLoading()
                }
            }
        } else {
            dismissLoading()
            showToast("网络连接失败")
        }
    }

    /**
     * Deletes one bill by id on the server. It is used by the long press and by the companion's
     * deleteAccountBook. Results are handled exactly as in deleteDayBill.
     */
    fun deleteBill(billId: Long) {
        if (NetworkUtils.isNetworkAvailable()) {
            deleteBillJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).createService().deleteBill(billId)
                    when (response.code) {
                        200 -> {
                            showToast("删除成功")
                            isHeaderShown = false
                            isFooterShown = false
                            requestData()
                        }

                        else -> if (isNeedLogin(
                                response.code,
                                response.message
                            )
                        ) {
                            dismissLoading()
                            SpHelper.put("phone", "")
                            SpHelper.put("token", "")
                            LoginStore.userInfo = null
                            EventBus.getDefault().post(LoginEvent(-1))
                            SessionCache.clear()
                            showToast("登录失效，请重新登录")
                            getUserBean()
                        } else {
                            dismissLoading()
                            showToast(response.message)
                        }
                    }
                } catch (e: Exception) {
                    dismissLoading()
                }
            }
        } else {
            dismissLoading()
            showToast("网络连接失败")
        }
    }

    /**
     * The caller shows loading, and this method dismisses it once an answer arrives. Only code 200
     * empties the local cache and switches to server data. Any other answer keeps the cached
     * bills, so the upload can run again on a later login.
     */
    fun saveLocalBill(bean: LocalBillCommitBean) {
        saveJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(1).createService().batchCreateBills(bean)
                dismissLoading()
                when (response.code) {
                    200 -> {
                        showToast("本地数据上传成功")
                        DataCacheHolder.records = ArrayList()
                        isHeaderShown = false
                        isFooterShown = false
                        requestData()
                    }

                    else -> if (isNeedLogin(response.code, response.message)) {
                        SpHelper.put("phone", "")
                        SpHelper.put("token", "")
                        LoginStore.userInfo = null
                        EventBus.getDefault().post(LoginEvent(-1))
                        SessionCache.clear()
                        showToast("登录失效，请重新登录")
                        getUserBean()
                    } else {
                        showToast(response.message)
                    }
                }
            } catch (e: Exception) {
                dismissLoading()
            }
        }
    }

    /**
     * Rebuilds billList from one month of data. A day header is kept only if at least one bill
     * follows it. For example, day A with two bills, day B with an empty list and day C with a
     * null list give three rows: A's header, A1 and A2.
     */
    fun showMonthData(data: HomeBillBean) {
        billList.clear()
        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).removeAllViews()

        // The detail list must not be null. A null list throws here, and when this is called from
        // requestData that catch only stops the spinners.
        val dailyBillDetailList = data.dailyBillDetailList!!
        if (dailyBillDetailList.isNotEmpty()) {
            for (dayBill in dailyBillDetailList) {
                val header = DailyBillSection(true, dayBill)
                billList.add(header)
                var hasBookItems = false
                dayBill.userAccountBooks?.let { bookList ->
                    if (bookList.isNotEmpty()) {
                        for (book in bookList) {
                            billList.add(DailyBillSection(book))
                            hasBookItems = true
                        }
                    }
                }
                if (!hasBookItems) {
                    billList.remove(header)
                }
            }
        }

        if (billList.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }

        billAdapter!!.notifyDataSetChanged()
        val spec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).measure(spec1, spec2)

        val dm = DisplayMetrics()
        val windowManager = requireActivity().windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // Used only by the pull-up slide. On a screen 2000 px tall, the list starts 1700 px below
        // its place.
        var heightPixels = dm.heightPixels
        // Slide in from 1000 px above over 400 ms. While it runs, both refresh toggles are off,
        // header and footer are hidden, and the two values set to 100f in initView are zero. All
        // are restored when the animation ends. fillAfter keeps the list at its final position.
        // An empty month hides the list, whose animation would then never end, so it slides only
        // when there are rows.
        if (isHeaderShown && billList.size > 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
            requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.GONE
            requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(0f)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(0f)
            val anim = TranslateAnimation(0f, 0f, -1000f, 0f)
            anim.duration = 400
            anim.isFillEnabled = true
            anim.fillAfter = true
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.VISIBLE
                    requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(100f)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(100f)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).animation = anim
            anim.startNow()
            // The list is put back on its first row so the slide shows the top of the month.
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).scrollToPosition(0)
        }
        if (isFooterShown && billList.size > 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
            requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.GONE
            requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(0f)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(0f)
            heightPixels -= 300
            val anim = TranslateAnimation(0f, 0f, heightPixels.toFloat(), 0f)
            anim.duration = 400
            anim.isFillEnabled = true
            anim.fillAfter = true
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(100f)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(100f)
                    requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.VISIBLE
                    requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.VISIBLE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).animation = anim
            anim.startNow()
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).scrollToPosition(0)
        }
        // Tag 100 is posted after every render. This fragment's own LoginEvent handler has
        // branches only for 1 and -1, so it ignores the event.
        EventBus.getDefault().post(LoginEvent(100))
    }

    /**
     * The logged-out path. The login hint is always shown. Every cached record whose date equals
     * currentMonth and whose billType equals the code of the shown book is rendered. Since
     * showMonthData clears the list first, the last match is the one left on screen.
     */
    fun showLocalBills() {
        var hasData = false
        requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.VISIBLE
        val jzBooks = DataCacheHolder.records
        if (jzBooks != null) {
            for (dailyBill in jzBooks) {
                if (dailyBill.date == currentMonth) {
                    val accountType = requireView().findViewById<TextView>(R.id.tv_account_type).text.toString()
                    if (accountTypeCode(accountType.trim()) == dailyBill.billType) {
                        // A matching record must carry jzHomeBillBean, because !! throws
                        // otherwise.
                        val homeBillBean = dailyBill.jzHomeBillBean!!
                        showMonthData(homeBillBean)
                        hasData = true
                    }
                }
            }
        }
        if (!hasData) {
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }
        // The spinners are finished on every path, because moveMonth may have reached this method
        // from a pull gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    /**
     * The jobs are cancelled here because their bodies call requireView, which throws once the
     * view is gone. Unregistering stops event handlers from touching the view after this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        requestJob?.cancel()
        saveJob?.cancel()
        userJob?.cancel()
        deleteBillJob?.cancel()
        deleteAccountTypeJob?.cancel()
        deleteDayBillJob?.cancel()
        monthChangeJob?.cancel()
        initJob?.cancel()
    }

    /**
     * The stored token is sent only when it is non-empty; otherwise the params map is empty. Code
     * 200 with data saves the new token and user before calling loadData. Code 501 with the exact
     * message shown clears the session and posts UserBeanEvent(2), which this fragment handles by
     * calling loadData. Any other code does nothing.
     */
    fun getUserBean() {
        val params = mutableMapOf<String, String>()
        val token = SpHelper.getString("token", "")
        if (token.isNotEmpty()) {
            params["token"] = token
        }
        userJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(1).createService().registerTourist(params)
                when (response.code) {
                    200 -> {
                        if (response.data != null) {
                            SpHelper.put("token", response.data.token)
                            LoginStore.userInfo = response.data
                            loadData()
                        }
                    }

                    501 -> {
                        if (response.message?.isNotEmpty() == true) {
                            if (response.message == "请先登录") {
                                SpHelper.put("token", "")
                                LoginStore.userInfo = null
                                EventBus.getDefault().post(LoginEvent(-1))
                                SessionCache.clear()
                                SpHelper.put("phone", "")
                                showToast("登录失效，请重新登录")
                                EventBus.getDefault().post(UserBeanEvent(2))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A network failure falls back to the cached bills; a job cancelled with the view
                // touches no view.
                dismissLoading()
                if (e is CancellationException) throw e
                showLocalBills()
            }
        }
    }

    /**
     * Only tag 2 is handled, and getUserBean's 501 branch is one place that posts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserBeanEvent) {
        if (event.tag == 2) {
            loadData()
        }
    }

    /**
     * Tag 1 follows a login: cached bills are uploaded or the month is loaded, and books made
     * offline are sent to the server. Tag -1 follows a logout and resets to the empty, logged-out
     * state. Other tags, such as the 100 this fragment posts, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        when (event.tag) {
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
                val jzBooks = DataCacheHolder.records
                if (jzBooks != null) {
                    if (jzBooks.size > 0) {
                        // Every bill of every day in every cached record becomes one upload item.
                        // booksType comes from the record's book code, while billType is the
                        // bill's own field.
                        val localBillCommitBean = LocalBillCommitBean()
                        localBillCommitBean.userAccountBooks = ArrayList()
                        for (dailyBill in jzBooks) {
                            val homeBillBean = dailyBill.jzHomeBillBean!!
                            for (dayBillDetail in homeBillBean.dailyBillDetailList!!) {
                                for (book in dayBillDetail.userAccountBooks) {
                                    val item = LocalBillCommitBean.UserAccount()
                                    item.billAmount = BigDecimal(book.billAmount)
                                    item.billDate = book.billDate
                                    item.billName = book.billName
                                    item.booksType = dailyBill.billType
                                    item.billType = book.billType
                                    item.remarks = book.remarks
                                    item.tagName = book.tagName
                                    localBillCommitBean.userAccountBooks!!.add(item)
                                }
                            }
                        }

                        // Offline, only a toast appears and the cache is kept, so nothing is lost
                        // before the next attempt.
                        if (NetworkUtils.isNetworkAvailable()) {
                            showLoading(R.string.loading)
                            // The cached records may hold days but no bills. Then there is nothing
                            // to upload, and a plain server load runs instead.
                            if (localBillCommitBean.userAccountBooks != null && localBillCommitBean.userAccountBooks!!.size > 0) {
                                saveLocalBill(localBillCommitBean)
                            } else {
                                isHeaderShown = false
                                isFooterShown = false
                                requestData()
                            }
                        } else {
                            showToast("网络连接失败")
                        }
                    } else {
                        // With no cached bills, this goes straight to the server month.
                        isHeaderShown = false
                        isFooterShown = false
                        requestData()
                    }
                } else {
                    isHeaderShown = false
                    isFooterShown = false
                    requestData()
                }
                // Book types made offline other than the standard book (1) are created on the
                // server one after another. The cached list is cleared once the call for the last
                // of them succeeds, so a failed upload keeps it for the next login; loading is
                // dismissed whatever the answers.
                val bookTypes = DataCacheHolder.bookTypes()
                if (bookTypes != null && bookTypes.size > 0) {
                    showLoading(R.string.loading)
                    CoroutineScope(Dispatchers.Main).launch {
                        for (i in 0..bookTypes.size - 1) {
                            if (bookTypes[i].booksType != 1) {
                                try {
                                    ApiClient(1).createService().createBook(bookTypes[i])
                                    if (i == bookTypes.indexOfLast { it.booksType != 1 }) {
                                        SpHelper.put("billTypeList", "")
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                        dismissLoading()
                    }
                }
                if (event.tag == 1) {
                    // The requests launched above read tv_account_type only once their coroutines
                    // start, after this handler returns, so they use this default name.
                    requireView().findViewById<TextView>(R.id.tv_account_type).text = "标准账本"
                }
            }

            -1 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.VISIBLE
                // A new list instance is given to the adapter through setNewInstance, so billList
                // and the adapter share one list again.
                billList = ArrayList()
                billAdapter!!.setNewInstance(billList)
                billAdapter!!.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
                EventBus.getDefault().post(LoginEvent(100))
                requireView().findViewById<TextView>(R.id.tv_account_type).text = "标准账本"
            }
        }
    }

    /**
     * Another class can hand in the book dialog here, so that onActivityResult can refresh and
     * dismiss it.
     */
    var accountTypeDialog: BookTypeDialogFragment?
        get() = bookTypeDialog
        set(value) {
            bookTypeDialog = value
        }

    /** Pull down shows the month before, pull up the month after, sliding the list in. */
    private fun moveMonth(step: Int) {
        val month = Calendar.getInstance()
        // currentMonth must parse as yyyy-MM, because !! throws on a failed parse. Calendar.add
        // carries over year ends, so a step of +1 from December gives January of the next year.
        month.time = SimpleDateFormat("yyyy-MM", Locale.US).parse(currentMonth)!!
        month.add(Calendar.MONTH, step)
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .scrollToDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1)
        updateMonth(SimpleDateFormat("yyyy-MM", Locale.US).format(month.time))
        requireView().findViewById<TextView>(R.id.tv_home_date).text = monthTitle()
        // The step's sign picks the slide direction in showMonthData: below zero slides from
        // above, above zero slides from below.
        isHeaderShown = step < 0
        isFooterShown = step > 0
        // No loading dialog is shown here. The pull's own spinner is finished by requestData or
        // showLocalBills.
        if (isPhoneBound()) requestData() else showLocalBills()
    }

    /**
     * The value is not checked. It must be yyyy-MM, because moveMonth parses it and showLocalBills
     * compares it with cached dates.
     */
    fun updateMonth(month: String) {
        currentMonth = month
    }

    /**
     * Turns yyyy-MM into yyyy.MM, the same title form that onMonthChange writes.
     */
    fun monthTitle(): CharSequence = currentMonth.replace("-", ".")

    /**
     * Looks the view up again on every call; nothing is cached. requireView throws when the
     * fragment has no view.
     */
    fun findCachedViewById(id: Int): View = requireView().findViewById(id)

    /**
     * The var isHeaderShown already produces a JVM setter named setHeaderShown, so this function
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("headerShown")
    fun setHeaderShown(shown: Boolean) {
        isHeaderShown = shown
    }

    /**
     * Renamed for the same reason as headerShown, since the var isFooterShown already produces a
     * setFooterShown setter.
     */
    @JvmName("footerShown")
    fun setFooterShown(shown: Boolean) {
        isFooterShown = shown
    }

    /**
     * The FragmentActivity receiver only scopes these calls. Each one builds a new handler around
     * this fragment and invokes it once.
     */
    private fun FragmentActivity.showMineMenu() = MineClick(this@HomeBillFragment).onCallback()

    private fun FragmentActivity.showAddBillMenu() = AddBillClick(this@HomeBillFragment).onCallback()

    private fun FragmentActivity.showBillMenu() = YearBillClick(this@HomeBillFragment).onCallback()

    private fun FragmentActivity.showBudgetMenu() = BudgetCallback(this@HomeBillFragment).onConfirm()

    private fun FragmentActivity.showExportMenu() = ExportCallback(this@HomeBillFragment).onConfirm()

    private fun FragmentActivity.showMessageMenu() = ClockCallback(this@HomeBillFragment).onConfirm()

    private fun FragmentActivity.onAccountTypeClick() = ShowAccountTypeAction(this@HomeBillFragment).run()

    private fun FragmentActivity.showDatePicker() =
        ChooseMonthClick(this@HomeBillFragment).onCallback()

    /**
     * Gives other classes access to private state and actions, with the fragment passed in as an
     * argument.
     */
    companion object {
        fun currentMonth(fragment: HomeBillFragment): String = fragment.currentMonth

        fun billList(fragment: HomeBillFragment): MutableList<DailyBillSection> = fragment.billList

        fun monthPicker(fragment: HomeBillFragment): MonthPickerDialog? = fragment.monthPicker

        fun setMonthPicker(fragment: HomeBillFragment, dialog: MonthPickerDialog) {
            fragment.monthPicker = dialog
        }

        fun lookupAccountType(fragment: HomeBillFragment, name: String): Int = fragment.accountTypeCode(name)

        fun deleteDailyBill(fragment: HomeBillFragment, id: Long) = fragment.deleteDayBill(id)

        // Deletes a single bill through deleteBill, not a whole book.
        fun deleteAccountBook(fragment: HomeBillFragment, id: Long) = fragment.deleteBill(id)

        /** Shows the picked book and loads its bills from the source that fits the login state. */
        fun selectAccountType(fragment: HomeBillFragment, type: Int) {
            fragment.requireView().findViewById<TextView>(R.id.tv_account_type).text = fragment.accountTypeName(type)
            fragment.loadData()
        }
    }
}
