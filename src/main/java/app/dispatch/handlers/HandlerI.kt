/*
 * Implements ApiService; accessKey returns null for every emitter without suspending.
 */
package app.dispatch.handlers

class HandlerI : ApiService<Any?> {

    override suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }
}
