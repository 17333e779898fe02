package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeSixListener(private val fragment: BooksPickerFragment) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.getActivity().requireActivity().loadGGIn {
        // Each click replaces the held bill type with a new, blank BookItem.
        fragment.setBillType(BookItem())
        fragment.getBillType()!!.booksType = 6
        fragment.insertBillTypeFor(fragment.getBillType()!!)
    }
  }
}
