package app.account.dialog

import app.account.callback.BookTypeCallbacks
import app.login.wxauth.loadGGIn
import com.bookkeeping.data.bean.BookItem

class BooksTypeFiveListener(private val fragment: AddBookDialog) : BookTypeCallbacks.Callback {
  override fun onClick() {
    fragment.homeFragment.requireActivity().loadGGIn {
        fragment.book = BookItem()
        // booksType is set on the stored item before it is passed to insertBook.
        fragment.book!!.booksType = 5
        fragment.insertBook(fragment.book!!)
    }
  }
}
