/*
 * Holds an optional EmitterH callback and service array, both null initially; accessKey returns
 * null regardless.
 */
package app.dispatch.handlers

import runtime.core.callbacks.EmitterH

class CompositeEmitterB : ApiService<Any?> {
    var secretKey: EmitterH? = null
    var services: Array<ApiService<*>>? = null

    override suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }
}
