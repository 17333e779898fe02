/*
 * Typed as ApiService of non-null Any, yet accessKey always returns null.
 */
package app.dispatch.handlers

class ObjectHandler : ApiService<Any> {
    override suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }
}
