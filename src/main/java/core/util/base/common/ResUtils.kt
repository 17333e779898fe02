/*
 * Resolves drawables through the app-wide context, so callers need no context.
 */
package core.util.base.common

import android.graphics.drawable.Drawable
import com.iuiweyte.mxnshhs.ieuehsjjhs.App

object ResUtils {

    /** A drawable of the app's resources. */
    fun getDrawable(id: Int): Drawable? = App.getContext().getDrawable(id)
}
