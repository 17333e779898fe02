/*
 * Declares an Emitter of Any whose suspending emit takes one non-null value.
 */
package app.dispatch.handlers

class BaseBottomSheetDialog : Emitter<Any> {

    override suspend fun emit(value: Any) {
        TODO("This function is not yet implemented")
    }
}
