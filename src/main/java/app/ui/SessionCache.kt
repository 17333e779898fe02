package app.ui

/**
 * The session's data held in memory, emptied when the account is left (log-out, write-off).
 */
object SessionCache {

    private var value: List<Any?> = emptyList()

    /** The stack of pages (MineActivity's name for this object). */
    val pageFactory get() = this

    fun setValue(list: List<Any?>) {
        value = list
    }

    fun setData(list: List<Any?>) = setValue(list)

    fun setResult(list: List<Any?>) = setValue(list)

    fun remove(list: List<Any?>) {
        value = value - list.toSet()
    }

    fun clear() = setValue(emptyList())

    fun clearStack() = clear()

    fun reset() = clear()

    fun refresh() = clear()

    fun getInstance() = this
}
