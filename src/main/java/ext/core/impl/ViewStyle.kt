package ext.core.impl

import android.graphics.drawable.Drawable
import android.widget.TextView

/** Sets a text view's text colour. */
object Gate {
    fun applyColor(view: TextView, color: Int) = view.setTextColor(color)
}

/** Sets a text view's background. */
object LongHandler {
    fun applyDrawable(view: TextView, drawable: Drawable) {
        view.background = drawable
    }
}
