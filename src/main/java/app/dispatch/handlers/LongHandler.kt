/*
 * Typed as ApiService of Long, yet accessKey returns null for every emitter.
 */
package app.dispatch.handlers

class LongHandler : ApiService<Long> {
    override suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }

}
