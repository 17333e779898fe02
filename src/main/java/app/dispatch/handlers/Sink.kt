/*
 * Declares an Emitter of Any; its suspending emit takes one non-null value.
 */
package app.dispatch.handlers

class Sink : Emitter<Any> {

    override suspend fun emit(value: Any) {
        TODO("This function is not yet implemented")
    }
}
