package com.data.core.core.data

import app.util.core.prefs.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Lists kept in the app's settings store, as JSON under their key. */
class LocalStore private constructor() {

    inline fun <reified T> getList(key: String): MutableList<T> =
        Gson().fromJson<MutableList<T>>(SpHelper.getString(key), object : TypeToken<MutableList<T>>() {}.type) ?: ArrayList()

    fun <T> putList(key: String, list: MutableList<T>) = SpHelper.putString(key, Gson().toJson(list))

    companion object {
        private val store = LocalStore()

        fun getInstance(): LocalStore = store
    }
}
