/*
 * Declares an ApiService of Any whose suspending loadPost receives an Emitter of Any.
 */
package app.dispatch.handlers

class Link : ApiService<Any> {

    override suspend fun loadPost(emitter: Emitter<Any>) {
        TODO("This function is not yet implemented")
    }
}
