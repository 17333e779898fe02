/*
 * Accepts any value, including null, and discards it without side effects.
 */
package app.dispatch.handlers

class EmitterE : Emitter<Any?> {
    override suspend fun emit(value: Any?) {
    }
}
