package app.account.dialog

import com.bookkeeping.data.bean.BookItem

class BooksPickerFragment7(val fragment: BooksPickerFragment) : app.ui.common.dialog.ActionDialog.OnRequestListener {
    override fun onRequest() {
        val activity = fragment.getActivity().requireActivity()
        app.common.check.ActionGuard.runAfterCheck(
            activity,
            {
                fragment.setBillType(BookItem())
                // The only difference from BooksPickerFragment3 is this booksType value, 2 instead
                // of 4.
                fragment.getBillType()!!.booksType = 2
                fragment.insertBillTypeFor(fragment.getBillType()!!)
            }
        )
    }
}
