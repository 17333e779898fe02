package app.dispatch.handlers

class Recorder : Emitter {

    override suspend fun emit(value: Any) {
        TODO("This function is not yet implemented")
    }
}
