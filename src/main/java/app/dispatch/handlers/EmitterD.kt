/*
 * Accepts any value, including null, and discards it without side effects.
 */
package app.dispatch.handlers

class EmitterD : Emitter<Any?> {
    override suspend fun emit(value: Any?) {
    }
}
