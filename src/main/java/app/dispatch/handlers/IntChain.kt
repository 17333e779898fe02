package app.dispatch.handlers

class IntChain : ApiService<Int> {

    override suspend fun loadPost(emitter: Emitter) {
        TODO("This function is not yet implemented")
    }
}
