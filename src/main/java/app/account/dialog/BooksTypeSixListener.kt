package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.common.ext.showDialog
import com.bookkeeping.data.model.BookItem

class BooksTypeSixListener(private val fragment: BooksPickerFragment) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.getActivity().requireActivity().showDialog {
        // Each click replaces the held bill type with a new, blank BookItem.
        fragment.setBillType(BookItem())
        fragment.getBillType()!!.booksType = 6
        fragment.insertBillTypeFor(fragment.getBillType()!!)
    }
  }
}
