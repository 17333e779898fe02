/*
 * Reads and writes JSON lists through SpHelper with Gson on every access; nothing is cached in
 * memory.
 */
package app.util.core.kit

import app.util.core.prefs.SpHelper
import com.bookkeeping.data.bean.BookItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uwtyetx.xnhdes.ioeuyes.DailyBillRecord
import common.helper.core.util.LocalBookStore

/**
 * The bills made while logged out, one record per month and account book, kept in the settings
 * store as JSON (key "dailyBillList").
 */
object DataCacheHolder {

    /**
     * Each read parses anew, so changes to the returned list persist only when assigned back; an
     * empty stored string reads as null, and assigning null removes the key.
     */
    var records: MutableList<DailyBillRecord>?
        get() = Gson().fromJson(SpHelper.getString("dailyBillList").ifEmpty { null },
            object : TypeToken<MutableList<DailyBillRecord>>() {}.type)
        set(value) = SpHelper.put("dailyBillList", if (value == null) null else Gson().toJson(value))

    /** The account books made while logged out. */
    fun bookTypes(): List<BookItem>? = LocalBookStore.stored()

    /** The labels used so far, oldest first, without repeats. */
    fun tagNames(): MutableList<String> = Gson().fromJson(SpHelper.getString("tagNames").ifEmpty { null },
        object : TypeToken<MutableList<String>>() {}.type) ?: mutableListOf()

    /**
     * Read-modify-write: with [a, b] saved, saving a writes nothing and saving c stores [a, b, c].
     */
    fun saveTagName(tagName: String) {
        val names = tagNames()
        if (!names.contains(tagName)) {
            names.add(tagName)
            SpHelper.put("tagNames", Gson().toJson(names))
        }
    }
}
