/*
 * On click, passes loadGGIn a block that stores a fresh BookItem of booksType 6 on the dialog,
 * then hands it to insertBook.
 */
package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeSixListener(private val fragment: AddBookDialog) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.homeFragment.requireActivity().loadGGIn {
        fragment.book = BookItem()
        fragment.book!!.booksType = 6
        fragment.insertBook(fragment.book!!)
    }
  }
}
