package app.collections.util

object u306eu306eu3123u3123u4e06_2 {

    /** An empty list, what the session's list store is set to when the account is left. */
    fun の亇亇亇(): List<Any?> = emptyList()
}
