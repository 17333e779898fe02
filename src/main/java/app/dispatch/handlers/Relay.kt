/*
 * Declares an Emitter of Any whose emit is a suspend function over non-null values.
 */
package app.dispatch.handlers

class Relay : Emitter<Any> {

    override suspend fun emit(value: Any) {
        TODO("This function is not yet implemented")
    }
}
