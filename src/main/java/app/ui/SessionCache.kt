/*
 * Holds one list; remove drops every occurrence of the given items, e.g. [a, b, a] minus [a]
 * leaves [b].
 */
package app.ui

/**
 * The session's data held in memory, emptied when the account is left (log-out, write-off).
 */
object SessionCache {

    private var value: List<Any?> = emptyList()

    fun setValue(list: List<Any?>) {
        value = list
    }

    fun remove(list: List<Any?>) {
        value = value - list.toSet()
    }

    fun clear() = setValue(emptyList())
}
