package common.helper.core.util

import app.util.core.prefs.SpHelper
import com.bookkeeping.data.bean.BookItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The account books of a logged-out user, kept in the settings store as JSON (key "billTypeList"). */
object LocalBookStore {

    fun stored(): MutableList<BookItem> = Gson().fromJson(SpHelper.getString("billTypeList").ifEmpty { null },
        object : TypeToken<MutableList<BookItem>>() {}.type) ?: mutableListOf()

    /** The stored books, the standard book (1) first. */
    fun getBooks(): MutableList<BookItem> {
        val books = stored()
        if (books.none { it.booksType == 1 }) books.add(0, BookItem(1))
        books.forEach { it.isshowDeleta = false }
        return books
    }

    fun insert(book: BookItem) {
        val books = stored()
        if (books.none { it.booksType == book.booksType }) books.add(book)
        SpHelper.put("billTypeList", Gson().toJson(books))
    }

    fun delete(book: BookItem) {
        SpHelper.put("billTypeList", Gson().toJson(stored().filter { it.booksType != book.booksType }))
    }
}
