package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeFiveListener(private val fragment: BooksPickerFragment) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.getActivity().requireActivity().loadGGIn {
        fragment.setBillType(BookItem())
        // booksType is set on the stored item before it is passed to insertBillTypeFor.
        fragment.getBillType()!!.booksType = 5
        fragment.insertBillTypeFor(fragment.getBillType()!!)
    }
  }
}
