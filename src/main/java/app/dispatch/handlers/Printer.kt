/*
 * Declares an Emitter of Any whose suspending emit accepts any non-null value.
 */
package app.dispatch.handlers

class Printer : Emitter<Any> {

    override suspend fun emit(value: Any) {
        TODO("This function is not yet implemented")
    }
}
