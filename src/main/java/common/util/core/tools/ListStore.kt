/*
 * A list is stored as one string: the Java serialization of an ArrayList, Base64-encoded without
 * line breaks. getDataList only undoes what setDataList wrote, so both must use the same key and
 * item type.
 */
package common.util.core.tools

import android.util.Base64
import app.util.core.prefs.SpHelper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/** Lists of serializable items kept in the settings store under a key (the reminders under "timeList", saved picture paths under "templates"). */
object ListStore {

    /** The list saved under [key]; an empty one when none was saved. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getDataList(key: String): MutableList<T> {
        val text = SpHelper.getString(key)
        // An empty stored string means nothing was saved, and the caller gets a new empty list.
        if (text.isEmpty()) return ArrayList()
        // The cast is unchecked, so items of a different type only fail later, when the caller
        // uses them.
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() } as ArrayList<T>
    }

    fun getList(key: String): MutableList<Any?> = getDataList(key)

    fun <T : Serializable> setDataList(key: String, list: List<T>) {
        val bytes = ByteArrayOutputStream()
        // The items are copied into an ArrayList, so an ArrayList is always what gets written,
        // whatever list type was passed in.
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(list)) }
        SpHelper.put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
    }
}
