package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeOneListener(private val fragment: BooksPickerFragment) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.getActivity().requireActivity().loadGGIn {
        fragment.setBillType(BookItem())
        // The !! relies on getBillType returning the item stored on the line above.
        fragment.getBillType()!!.booksType = 1
        fragment.insertBillTypeFor(fragment.getBillType()!!)
    }
  }
}
