package app.data.util.util

import app.util.core.prefs.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uwtyetx.xnhdes.ioeuyes.DailyBillRecord

/**
 * The bills kept on the device while offline: month records of each account book, with their days
 * and bills, and the labels used so far. Both live in the settings store as JSON.
 */
object DailyBillStore {

    private val gson = Gson()

    /** The month records, null when none were saved yet; a read gives a fresh copy to change and write back. */
    var records: MutableList<DailyBillRecord>?
        get() = SpHelper.getString("dailyBillRecords").takeIf { it.isNotEmpty() }?.let {
            gson.fromJson<MutableList<DailyBillRecord>>(it, object : TypeToken<MutableList<DailyBillRecord>>() {}.type)
        }
        set(value) = SpHelper.put("dailyBillRecords", value?.let { gson.toJson(it) })

    /** The labels used so far, oldest first, without repeats. */
    fun tagNames(): MutableList<String> = SpHelper.getString("tagNames").takeIf { it.isNotEmpty() }?.let {
        gson.fromJson<MutableList<String>>(it, object : TypeToken<MutableList<String>>() {}.type)
    } ?: mutableListOf()

    fun saveTagName(tagName: String) {
        val names = tagNames()
        if (!names.contains(tagName)) {
            names.add(tagName)
            SpHelper.put("tagNames", gson.toJson(names))
        }
    }
}
