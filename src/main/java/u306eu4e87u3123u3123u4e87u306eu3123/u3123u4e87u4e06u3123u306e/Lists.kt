package u306eu4e87u3123u3123u4e87u306eu3123.u3123u4e87u4e06u3123u306e

/** An empty list, what a page stack is set to when it is cleared. */
fun の亇亇亇(): List<Any?> = emptyList()
