package app.dispatch.handlers

class Router : ApiService<Any> {

    override suspend fun loadPost(emitter: Emitter) {
        TODO("This function is not yet implemented")
    }
}
