package app.util.core.common

import app.util.core.prefs.SpHelper
import com.bookkeeping.data.bean.BookItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The account books made on the device while the user has not agreed to the terms: type 1 always, then those added. */
object LocalBookStore {

    private val gson = Gson()

    fun getDefault(): MutableList<BookItem> {
        val types = SpHelper.getString("localBooks").takeIf { it.isNotEmpty() }?.let {
            gson.fromJson<MutableList<Int>>(it, object : TypeToken<MutableList<Int>>() {}.type)
        } ?: mutableListOf(1)
        return types.mapTo(ArrayList()) { BookItem(it) }
    }

    fun insert(item: BookItem) {
        val types = getDefault().map { it.booksType }
        if (!types.contains(item.booksType)) SpHelper.put("localBooks", gson.toJson(types + item.booksType))
    }
}
