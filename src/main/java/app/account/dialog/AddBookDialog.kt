/*
 * Shows the add-book sheet and turns each tap into either a detail screen or a saved book type.
 * Tapping a row starts AccountDetailActivity from homeFragment with an accounttype extra. Tapping
 * a row's add icon fires a BooksType listener that holds this dialog; BooksTypeTwoListener and
 * BooksTypeFourListener put a fresh BookItem with their type into book and call insertBook.
 * insertBook saves through the API when logged in, or to LocalBookStore otherwise, and on success
 * calls resultListener.onRequest and then dismisses. setClickListener must run before a tap, or a
 * successful save leaves the sheet open and notifies no one.
 */
package app.account.dialog

import com.obmetia.arewrw.vxareere.yuetetrte.billedit.AccountDetailActivity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import common.account.core.util.HomeGate
import app.api.config.ApiClient
import app.api.config.ApiService
import commonlib.tools.util.app.ClickHelper
import commonlib.core.util.app.AppUtils
import common.helper.core.util.LocalBookStore
import com.obmetia.arewrw.vxareere.yuetetrte.HomeBillFragment
import com.bookkeeping.data.bean.BookItem
import com.network.api.response.ApiResponse
import com.yl.account.nnjz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bottom sheet listing six book types. Each row opens AccountDetailActivity through homeFragment, so
 * the result reaches homeFragment, not this dialog.
 */
class AddBookDialog(val homeFragment: HomeBillFragment) : BaseBottomSheetDialog(homeFragment.requireActivity()) {
    /**
     * Receives the success signal; while null, a successful save neither notifies anyone nor
     * dismisses the sheet.
     */
    var resultListener: OnResultListen? = null
    /**
     * Filled by the BooksType listeners just before they call insertBook; insertBook itself reads
     * only its parameter, not this field.
     */
    var book: BookItem? = null

    // layout resource id
    override fun getLayoutId(): Int = R.layout.dialog_add_book
    override fun getHeaderView(): Nothing? = null
    override fun getFooterView(): Nothing? = null
    /**
     * Darker dim than the base default of 0.5.
     */
    override fun getDimAmount(): Float = 0.8f

    /**
     * Runs from the base onCreate after setContentView, so every findViewById here resolves
     * against the inflated dialog_add_book layout.
     */
    override fun initView() {
        // The close icon only dismisses; resultListener is not called.
        findViewById<ImageView>(R.id.iv_fock).setOnClickListener { dismiss() }

        ClickHelper.bindClick(findViewById<LinearLayout>(R.id.iv_stand_account)) {
            // Request code 200 is shared by all six rows. Only the "accounttype" extra, 1 to 6 in
            // row order, tells them apart.
            homeFragment.startActivityForResult(Intent(homeFragment.requireActivity(),AccountDetailActivity::class.java).putExtra("accounttype",1),200)
        }
        ClickHelper.bindClick(findViewById<LinearLayout>(R.id.tv_daily_account)) {
            homeFragment.startActivityForResult(Intent(homeFragment.requireActivity(),AccountDetailActivity::class.java).putExtra("accounttype",2),200)
        }
        ClickHelper.bindClick(findViewById<LinearLayout>(R.id.iv_pet_account)) {
            homeFragment.startActivityForResult(Intent(homeFragment.requireActivity(),AccountDetailActivity::class.java).putExtra("accounttype",3),200)
        }
        ClickHelper.bindClick(findViewById<LinearLayout>(R.id.iv_business_account)) {
            homeFragment.startActivityForResult(Intent(homeFragment.requireActivity(),AccountDetailActivity::class.java).putExtra("accounttype",4),200)
        }
        ClickHelper.bindClick(findViewById<LinearLayout>(R.id.iv_family_account)) {
            homeFragment.startActivityForResult(Intent(homeFragment.requireActivity(),AccountDetailActivity::class.java).putExtra("accounttype",5),200)
        }
        ClickHelper.bindClick(findViewById<LinearLayout>(R.id.iv_financial_account)) {
            homeFragment.startActivityForResult(Intent(homeFragment.requireActivity(),AccountDetailActivity::class.java).putExtra("accounttype",6),200)
        }

        // The add icons save a book type straight away instead of opening a screen; each listener
        // gets this dialog as its target.
        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_add_stand) , BooksTypeOneListener(this))
        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_add_daily) , BooksTypeTwoListener(this))

        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_add_pet) , BooksTypeThreeListener(this))
        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_add_business) , BooksTypeFourListener(this))

        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_add_family) , BooksTypeFiveListener(this))
        ClickHelper.bindClick(findViewById<ImageView>(R.id.iv_add_financial) , BooksTypeSixListener(this))
        // The banner goes into fl_bill through the fragment's activity, after all click handlers
        // are bound.
        HomeGate.loadBanner(homeFragment.requireActivity(), findViewById<FrameLayout>(R.id.fl_bill))
    }

    /**
     * Overwrites any earlier listener, so only the last one set receives onRequest.
     */
    fun setClickListener(onClickListen: OnResultListen) {
        this.resultListener = onClickListen
    }

    /**
     * Called just before the sheet dismisses after a book type is saved, on the server or on the device.
     */
    public interface OnResultListen{
        fun onRequest()
    }

    /**
     * Saves remotely only when HomeGate.isLogin() is true. Otherwise
     * the book is kept on the device (LocalBookStore) and the sheet closes as if saved.
     */
    fun insertBook(data: BookItem?) {
        // Login is checked at call time, so the same open sheet saves remotely or locally
        // depending on the state at the moment of the tap.
        if(HomeGate.isLogin()){
            // Each call makes its own scope on the main dispatcher, so the toast and dismiss below
            // run on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api: ApiService = ApiClient(1).createService()
                    // data!! throws on a null book inside the try, so the catch shows it as a
                    // toast.
                    var response : ApiResponse? = api.createBook(data!!)
                    // Only code 200 counts as success, and the sheet closes only when a listener
                    // is set. Codes other than 200 and 400 show nothing.
                    if (response?.code == 200) {
                        resultListener?.let {
                            it.onRequest()
                            dismiss()
                        }
                    } else if (response!!.code == 400) {
                        AppUtils.showToast(response.message)
                    }
                } catch (e: Exception) {
                    // Any failure from creating the service or from the call ends here. A null
                    // exception message shows as the text "null".
                    AppUtils.showToast(e.message.toString())
                }
            }
        }else{
            // After the local insert the listener is notified and the sheet closes, just as on a
            // code 200 response.
            LocalBookStore.insert(data!!)
            resultListener?.let {
                it.onRequest()
                dismiss()
            }
        }
    }
}

