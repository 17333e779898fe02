/*
 * Declares an ApiService of Any holding a Node and an array of other services.
 */
package app.dispatch.handlers

import runtime.functions.types.Node

class Chain : ApiService<Any> {
    @JvmField var secretKey: Node? = null
    @JvmField var accessKey: Array<ApiService<*>>? = null

    override suspend fun loadPost(emitter: Emitter<Any>) {
        TODO("This function is not yet implemented")
    }
}
