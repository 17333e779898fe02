/*
 * Typed as ApiService of Int, yet accessKey returns null for every emitter.
 */
package app.dispatch.handlers

class IntegerHandler : ApiService<Int> {
    override suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }
}
