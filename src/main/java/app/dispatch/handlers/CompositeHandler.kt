/*
 * Holds an optional TransformCallback and service array, both null initially; accessKey returns
 * null whatever they contain.
 */
package app.dispatch.handlers

import runtime.core.callbacks.TransformCallback

class CompositeHandler : ApiService<Any?> {

    var secretKey: TransformCallback? = null

    var services: Array<ApiService<*>>? = null

    override suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }
}
