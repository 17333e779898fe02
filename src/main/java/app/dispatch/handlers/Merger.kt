/*
 * Declares an ApiService of Any holding a Combiner and an array of other services.
 */
package app.dispatch.handlers

import runtime.functions.types.Combiner

class Merger : ApiService<Any> {
    @JvmField var secretKey: Combiner? = null
    @JvmField var accessKey: Array<ApiService<*>>? = null

    override suspend fun loadPost(emitter: Emitter<Any>) {
        TODO("This function is not yet implemented")
    }
}
