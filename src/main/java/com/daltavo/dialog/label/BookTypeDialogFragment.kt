/*
 * Shows the user's account books in a dialog and lets the user pick one, delete one or add one.
 * Books come from the server when logged in and from LocalBookStore otherwise. onViewReady calls
 * initView, which builds the adapter, wires the clicks and then calls loadData. Picks and deletes
 * go out through OnAccountTypeListener, and then the dialog closes. The click handlers index
 * dataList by adapter position, so dataList must hold the same items the adapter shows.
 */
package com.daltavo.dialog.label

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.obmetia.arewrw.vxareere.yuetetrte.HomeBillFragment
import com.daltavo.app.ui.home.HomeBillAccountTypeListener
import com.norrotra.ueyyeys.nvhbsgdb.BookTypeAdapter
import com.bookkeeping.data.bean.BookItem
import com.network.api.response.ApiResponse
import com.yl.account.nnjz.R
import common.account.core.util.HomeGate
import commonlib.tools.util.app.ClickHelper
import common.helper.core.util.LocalBookStore
import app.util.core.prefs.SpHelper
import app.api.config.ApiClient
import app.account.dialog.AddBookDialog
import app.account.dialog.MessageDialog
import com.welrenor.iwuws.label.DefaultDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The home tab shows this dialog in its child fragment manager. The dialog the framework makes
 * again after a rotation gets no argument: the home tab is then its parent.
 */
class BookTypeDialogFragment(private val host: HomeBillFragment? = null) : DefaultDialogFragment() {
    /**
     * Uses the constructor argument when there is one, otherwise the parent fragment. It throws if
     * there is no parent fragment or if the parent is not a HomeBillFragment.
     */
    val homeFragment: HomeBillFragment get() = host ?: requireParentFragment() as HomeBillFragment
    private var deleteDialog: MessageDialog? = null
    private var addBookDialog: AddBookDialog? = null
    private lateinit var adapter: BookTypeAdapter
    /**
     * setNewData receives this list object itself. Removing from it after a delete changes the
     * adapter's data too, which is why notifyDataSetChanged is enough there.
     */
    private var dataList = mutableListOf<BookItem>()
    private var deleteMode = false
    private var listener: OnAccountTypeListener? = null
    /*
     * 加载账本类型
     */
    fun loadData() {
        // A new list is made here instead of clearing the old one, so the list the adapter
        // currently holds is left untouched.
        dataList = mutableListOf()
        if (HomeGate.isLogin()) {
            //获取账本类型
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val token = SpHelper.getString("token")
                    val response = ApiClient(1).createService().getBooks(token) as ApiResponse?
                    if(response!=null) {
                        // A null response, a code other than 200 or null data all leave the
                        // adapter unchanged, with no message.
                        if (response.code == 200) {
                            val accountTypeList = response.data as MutableList<BookItem>?
                            accountTypeList?.let {
                                // If the server returns types [2, 4], no book has type 1, so a
                                // default book is put first, giving [1, 2, 4]. An empty list
                                // becomes [1].
                                if (accountTypeList.isNotEmpty()) {
                                    dataList = accountTypeList
                                    //添加默认账本
                                    val hasDefault = dataList.any { it.booksType == 1 }
                                    if (!hasDefault) {
                                        //没有默认账本时插到最前
                                        val defaultBook = BookItem().apply {
                                            booksType = 1
                                            isshowDeleta = false
                                        }
                                        dataList.add(0, defaultBook)
                                    }
                                } else {
                                    val defaultBook = BookItem().apply {
                                        booksType = 1
                                        isshowDeleta = false
                                    }
                                    dataList.add(defaultBook)
                                }
                                adapter.setNewData(dataList)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including a failed cast of the response, ends in the same
                    // network-failure toast.
                    HomeGate.showToast("网络连接失败")
                }
            }
        } else {
            // 未登录：读取本地账本
            dataList = LocalBookStore.getBooks()
            // Local books go to the adapter as they are; the default book type 1 is not added on
            // this path.
            adapter.setNewData(dataList)
        }
    }
    fun setListener(onClickListen: OnAccountTypeListener) {
        this.listener = onClickListen
    }
    override fun getLayoutRes(): Int = R.layout.dialog_booktype

    override fun getWidthRatio(): Float = 0.8f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        // Made again by the framework: the home tab takes it back with its listener.
        if (savedInstanceState != null) {
            // The listener field is not saved across recreation, so this block registers this
            // instance with the home tab again and builds a new listener.
            homeFragment.accountTypeDialog = this
            setListener(HomeBillAccountTypeListener(homeFragment))
        }
        initView()
    }
    /**
     * Clears the list in place so the adapter shows nothing at once, then fetches again and closes
     * the add dialog if it is open. The adapter must already exist, so this needs initView to have
     * run.
     */
    fun reloadData(){
        dataList.clear()
        adapter.notifyDataSetChanged()
        loadData()
        addBookDialog?.let {
            if (it.isShowing){
                it.dismiss()
            }
        }
    }
    fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_fock).setOnClickListener { this.dismiss() }
        this.adapter = BookTypeAdapter()
        val ryAccountType: RecyclerView = requireView().findViewById(R.id.ry_account_type)
        ryAccountType.setAdapter(adapter)
        // Must come after the adapter is assigned, because both branches of loadData call
        // adapter.setNewData.
        loadData()
        requireView().findViewById<LinearLayout>(R.id.ly_manage_account).setOnClickListener({
            HomeGate.runChecked(homeFragment.requireActivity()) {
                //如果在删除模式下退出删除模式 反正进入删除模式
                deleteMode = !deleteMode
                adapter.setDeleteMode(deleteMode)
            }
        })
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.getId()) {
                R.id.delete -> {
                    // The message dialog is built once. Later taps reuse it: setContent refreshes
                    // the text after show, and the confirm listener is replaced so it uses the
                    // current position.
                    if (deleteDialog == null) {deleteDialog = MessageDialog(
                        homeFragment.requireActivity(),
                        "提示",
                        "是否删除" + getBookTypeName(dataList[position].booksType) +",删除后记账记录也将被删除不可以恢复")
                    }
                    deleteDialog!!.setOnConfirmListener(object : MessageDialog.OnConfirmListener {
                        override fun onClick() {
                            // With no listener set, confirming does nothing at all, not even the
                            // local delete.
                            listener?.let {
                                if (HomeGate.isLogin()) {
                                    CoroutineScope(Dispatchers.Main).launch {
                                        try{
                                            // booksType itself is sent to deleteBooks as the
                                            // book's id, converted to Long.
                                            val l = dataList[position].booksType.toLong()
                                            val response = ApiClient(1).createService().deleteBooks(l) as ApiResponse?
                                            if(response!=null) {
                                                if (response.code == 200) {
                                                    // The listener hears about the delete first; only
                                                    // then is the item removed, the list redrawn and the
                                                    // dialog closed.
                                                    it.onDelete(dataList[position].booksType)
                                                    dataList.remove(dataList[position])
                                                    adapter.notifyDataSetChanged()
                                                    dismiss()
                                                }
                                            }
                                        }catch (e: Exception){ HomeGate.showToast("网络连接失败") }
                                    }
                                } else {
                                    // 未登录：删除本地账本
                                    it.onDelete(dataList[position].booksType)
                                    // The book is removed from the local store first and then from
                                    // the list shown on screen.
                                    LocalBookStore.delete(dataList[position])
                                    dataList.remove(dataList[position])
                                    adapter.notifyDataSetChanged()
                                    dismiss()
                                }
                            }
                        }
                    })
                    deleteDialog!!.show()
                    deleteDialog!!.setContent("是否删除" + getBookTypeName(dataList[position].booksType) +",删除后记账记录也将被删除不可以恢复")
                }
            }
        }
        // A tap reports the book's booksType and closes the dialog; with no listener the tap does
        // nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (listener != null) {
                listener!!.onSelected(dataList[position].booksType)
                dismiss()
            }
        }
        ClickHelper.bindClick(
            requireView().findViewById<LinearLayout>(R.id.ly_add_accout)
        ) {
            HomeGate.runChecked(homeFragment.requireActivity()) {
                // The add dialog is made once and kept. Its result callback clears the list and
                // loads it again, like reloadData, but does not close the add dialog.
                if (addBookDialog == null) addBookDialog =
                    AddBookDialog(homeFragment)
                addBookDialog!!.setClickListener(object : AddBookDialog.OnResultListen {
                    override fun onRequest() {
                        dataList.clear()
                        adapter.notifyDataSetChanged()
                        loadData()
                    }
                })
                addBookDialog!!.show()
            }
        }
        // The banner goes into the fl_bill container, using the home tab's activity.
        HomeGate.loadBanner(
            homeFragment.requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_bill))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Types 2 to 6 have their own names. Any other value, including the default type 1, gives
     * "标准账本". For example, 5 gives "家庭账本".
     */
    private fun getBookTypeName(booksType: Int): String {
        return when (booksType) {
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"

        }
    }

    /**
     * Both callbacks take a booksType value: onSelected after a tap, and onDelete before a book is
     * removed from the list.
     */
    interface OnAccountTypeListener {
        /**
         * @param type 选中的账本类型
         */
        fun onSelected(type: Int)

        /**
         * @param type 已删除的账本类型
         */
        fun onDelete(type: Int)
    }
}
