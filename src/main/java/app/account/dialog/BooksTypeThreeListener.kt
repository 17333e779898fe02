package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeThreeListener(private val fragment: AddBookDialog) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.homeFragment.requireActivity().loadGGIn {
        fragment.book = BookItem()
        // Set the type before insertBook, because that call receives this same item.
        fragment.book!!.booksType = 3
        fragment.insertBook(fragment.book!!)
    }
  }
}
