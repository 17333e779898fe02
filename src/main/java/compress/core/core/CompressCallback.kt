/*
 * In ImageCompressor, onStart runs on the caller's thread, while onSuccess and onError run on a
 * worker thread.
 */
package compress.core.core

import java.io.File

/** Answers of an ImageCompressor run. */
abstract class CompressCallback {
    open fun onStart() {}

    abstract fun onSuccess(file: File?)

    abstract fun onError(e: Throwable)
}
