package app.account.dialog

import com.bookkeeping.data.bean.BookItem

class BooksPickerFragment3(val fragment: BooksPickerFragment) : app.ui.common.dialog.ActionDialog.OnRequestListener {
    override fun onRequest() {
        val activity = fragment.getActivity().requireActivity()
        app.common.check.ActionGuard.runAfterCheck(
            activity,
            {
                // Starts from a fresh BookItem each time, so no field from an earlier pick reaches
                // the insert.
                fragment.setBillType(BookItem())
                fragment.getBillType()!!.booksType = 4
                fragment.insertBillTypeFor(fragment.getBillType()!!)
            }
        )
    }
}
