/*
 * Declares an ApiService of Any; loadPost suspends and is passed an Emitter of Any.
 */
package app.dispatch.handlers

class Source : ApiService<Any> {

    override suspend fun loadPost(emitter: Emitter<Any>) {
        TODO("This function is not yet implemented")
    }
}
