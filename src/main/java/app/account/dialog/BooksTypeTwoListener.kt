/*
 * Mirrors BooksTypeFourListener for book type 2: after ActionGuard's check it puts a new BookItem
 * on the dialog and passes it to insertBook.
 */
package app.account.dialog

import com.bookkeeping.data.bean.BookItem

class BooksTypeTwoListener(val fragment: AddBookDialog) : app.ui.common.dialog.AddBookListeners.OnRequestListener {
    override fun onRequest() {
        val activity = fragment.homeFragment.requireActivity()
        app.common.check.ActionGuard.runAfterCheck(
            activity,
            {
                fragment.book = BookItem()
                // The only difference from BooksTypeFourListener is this booksType value, 2 instead
                // of 4.
                fragment.book!!.booksType = 2
                // Result handling, including dismissal, is left to AddBookDialog.insertBook.
                fragment.insertBook(fragment.book!!)
            }
        )
    }
}
