package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeThreeListener(private val fragment: BooksPickerFragment) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.getActivity().requireActivity().loadGGIn {
        fragment.setBillType(BookItem())
        // Set the type before insertBillTypeFor, because that call receives this same item.
        fragment.getBillType()!!.booksType = 3
        fragment.insertBillTypeFor(fragment.getBillType()!!)
    }
  }
}
