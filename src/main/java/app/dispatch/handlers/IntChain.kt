/*
 * Declares an ApiService of Int, so loadPost takes an Emitter of Int, not Any.
 */
package app.dispatch.handlers

class IntChain : ApiService<Int> {

    override suspend fun loadPost(emitter: Emitter<Int>) {
        TODO("This function is not yet implemented")
    }
}
