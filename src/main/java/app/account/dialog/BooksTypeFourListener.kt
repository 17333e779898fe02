/*
 * Adds a type-4 book when its add icon is tapped, running the insert only through
 * ActionGuard.runAfterCheck on the home fragment's activity.
 */
package app.account.dialog

import com.bookkeeping.data.bean.BookItem

class BooksTypeFourListener(val fragment: AddBookDialog) : app.ui.common.dialog.AddBookListeners.OnRequestListener {
    override fun onRequest() {
        // requireActivity throws if the fragment is no longer attached.
        val activity = fragment.homeFragment.requireActivity()
        app.common.check.ActionGuard.runAfterCheck(
            activity,
            {
                // Starts from a fresh BookItem each time, so no field from an earlier pick reaches
                // the insert.
                fragment.book = BookItem()
                fragment.book!!.booksType = 4
                fragment.insertBook(fragment.book!!)
            }
        )
    }
}
