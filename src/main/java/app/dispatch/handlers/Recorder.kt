/*
 * Declares an Emitter of Any; emit suspends and takes one non-null value.
 */
package app.dispatch.handlers

class Recorder : Emitter<Any> {

    override suspend fun emit(value: Any) {
        TODO("This function is not yet implemented")
    }
}
