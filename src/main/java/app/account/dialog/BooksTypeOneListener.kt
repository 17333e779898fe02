package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeOneListener(private val fragment: AddBookDialog) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.homeFragment.requireActivity().loadGGIn {
        fragment.book = BookItem()
        // The !! relies on book holding the item stored on the line above.
        fragment.book!!.booksType = 1
        fragment.insertBook(fragment.book!!)
    }
  }
}
