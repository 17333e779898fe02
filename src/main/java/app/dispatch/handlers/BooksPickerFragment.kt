/*
 * Declares an Emitter of Any, so emit accepts any non-null value while suspended.
 */
package app.dispatch.handlers

class BooksPickerFragment : Emitter<Any> {

    override suspend fun emit(value: Any) {
        TODO("This function is not yet implemented")
    }
}
