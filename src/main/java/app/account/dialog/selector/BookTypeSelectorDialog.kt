/*
 * Shows a cancelable bottom sheet listing book types and reports the one the user taps. When
 * logged in, initView fetches the list on a main-dispatcher coroutine using the stored token. On a
 * 200 response it makes sure a type-1 entry exists before handing the list to the adapter. When
 * logged out, it loads the list from LocalBookStore instead. The chosen type lives in selectedType
 * and is pushed to the adapter both in setSelectedType and after the fetch, so it can be set
 * before or after the list arrives.
 */
package app.account.dialog.selector

import android.animation.AnimatorSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.account.dialog.BaseBottomSheetDialog
import common.helper.core.util.LocalBookStore
import app.util.core.prefs.SpHelper
import app.api.config.ApiClient
import app.collections.core.storage.AgreementStorage
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norrotra.ueyyeys.nvhbsgdb.BookTypeSelectAdapter
import com.bookkeeping.data.bean.BookItem
import com.common.network.response.BaseResponse
import com.yl.account.nnjz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookTypeSelectorDialog (activity: FragmentActivity) : BaseBottomSheetDialog(activity) {

    /**
     * Holds a booksType value, not a list position. It defaults to 1, the type the fetch path
     * guarantees is present.
     */
    private var selectedType : Int = 1
    public fun setSelectedType(type: Int){
        selectedType = type
        // Skips the adapter until initView has created it and the list is non-empty. The value is
        // still stored, and the logged-in fetch applies it later.
        if(adapter!=null && bookTypes!=null && bookTypes!!.size>0){
            adapter!!.setSelectedType(selectedType)
        }
    }

    private var onTypeClickListener: OnTypeClickListener? = null
    public fun setOnTypeClickListener(onClickListen: OnTypeClickListener) {
        this.onTypeClickListener = onClickListen
    }

    public interface OnTypeClickListener {
        fun onTypeClick(booksType: Int)
    }

    private var adapter: BookTypeSelectAdapter? = null

    /**
     * Starts as an empty mutable list so the empty-response branch can append to it. It is later
     * replaced by the server list or the local store's list.
     */
    private var bookTypes : MutableList<BookItem>? = mutableListOf()
    override fun getLayoutId(): Int {
        return R.layout.pop_selector
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun initView() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        adapter = BookTypeSelectAdapter()
        var ry_selector : RecyclerView = findViewById(R.id.ry_selector)
        ry_selector.adapter = adapter

        // Logged out, no request is made and the local book types are shown instead.
        if (AgreementStorage.isLoggedIn()) {
            // Runs on the main dispatcher so the result can be handed straight to the adapter.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService=ApiClient(1).createService()
                    var token = SpHelper.getString("token")
                    // A null result or a code other than 200 leaves the list unchanged and the
                    // selection is not reapplied.
                    val result=apiService.getBooks(token) as BaseResponse<MutableList<BookItem>>?
                    try {
                        if (result != null && result.code == 200) {
                            if(result.data.size>0){
                                bookTypes = result.data
                                run {
                                    var i = 0
                                    val len = bookTypes!!.size
                                    var findi = false
                                    // Scans the whole list for booksType 1. For example, server
                                    // types [2, 3] leave findi false, so a default type-1 item is
                                    // inserted at index 0, giving [1, 2, 3].
                                    while (i < len) {
                                        if(bookTypes!![i].booksType==1){
                                            findi = true
                                        }
                                        i++
                                    }
                                    // type 1 is always offered, put it first when the server list lacks it
                                    if(findi==false){
                                        var defaultType = BookItem()
                                        defaultType.booksType = 1
                                        defaultType.isshowDeleta = false
                                        bookTypes!!.add(0,defaultType)
                                    }
                                }
                                adapter!!.setList(bookTypes)
                            }else{
                                // An empty server list still yields one item, the type-1 default,
                                // so this branch never shows an empty sheet.
                                var defaultType = BookItem()
                                defaultType.booksType = 1
                                defaultType.isshowDeleta = false
                                bookTypes!!.add(defaultType)
                                adapter!!.setList(bookTypes)
                            }

                            // Reapplies the stored selection now that the list exists, covering a
                            // setSelectedType call made before the response.
                            if(adapter!=null && bookTypes!=null && bookTypes!!.size>0){
                                adapter!!.setSelectedType(selectedType)
                            }
                        }
                    } catch (e: Exception) {
                        // a broken response leaves the list as it is
                    }

                } catch (e: Exception) {
                    // a failed request leaves the list as it is
                }
            }
        } else{
            // The local list is shown without applying selectedType to the adapter.
            bookTypes=LocalBookStore.getBooks()
            adapter!!.setList(bookTypes)
        }

        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Both this call and the listener receive the item's booksType, not its index.
                this@BookTypeSelectorDialog.adapter!!.setSelectedType(bookTypes!!.get(position).booksType)
                // Without a registered listener, a tap only moves the highlight and the sheet
                // stays open.
                val listener = onTypeClickListener
                if (listener != null) {
                    listener.onTypeClick(bookTypes!!.get(position).booksType)
                    dismiss()
                }
            }
        })
    }
}
