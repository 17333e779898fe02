package app.account.dialog

import com.bookkeeping.data.entity.BookItem

class BooksPickerFragment7(val fragment: BooksPickerFragment) : app.ui.common.dialog.ActionDialog.OnRequestListener {
    override fun onRequest() {
        val activity = fragment.activity.requireActivity()
        app.common.check.ActionGuard.runAfterCheck(
            activity,
            {
                fragment.billType = BookItem()
                // The only difference from BooksPickerFragment3 is this booksType value, 2 instead
                // of 4.
                fragment.billType!!.booksType = 2
                fragment.insertBillTypeFor(fragment.billType!!)
            }
        )
    }
}
