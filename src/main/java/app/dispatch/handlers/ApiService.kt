package app.dispatch.handlers

/**
 * A suspending source of T: loadPost pushes its values into an Emitter, accessKey yields a result.
 * Implementations override the one they serve; the other does nothing (null).
 */
interface ApiService<T> {
    suspend fun loadPost(emitter: Emitter<T>) {
    }

    suspend fun accessKey(emitter: Emitter<*>): Any? {
        return null
    }
}
