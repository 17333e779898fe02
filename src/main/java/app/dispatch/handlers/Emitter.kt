/*
 * Declares a suspending sink that takes one value of T per call.
 */
package app.dispatch.handlers

interface Emitter<T> {
    suspend fun emit(value: T)
}
