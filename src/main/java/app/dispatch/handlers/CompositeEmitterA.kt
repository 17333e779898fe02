/*
 * Holds an optional EmitterG callback and service array, both null initially; accessKey returns
 * null regardless.
 */
package app.dispatch.handlers

import runtime.core.callbacks.EmitterG

class CompositeEmitterA : ApiService<Any?> {
    var secretKey: EmitterG? = null
    var services: Array<ApiService<*>>? = null

    override suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }
}
