package toolkit.file.common.util.image

import android.content.Context
import android.os.Environment
import java.io.File

/** A new file of this name in the app's own pictures folder (for a camera shot). */
fun Context.createImageFile(name: String): File =
    File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir, name)
