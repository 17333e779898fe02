/*
 * Converts dp to pixels with the system density, rounding half up.
 */
package common.util.core.tools

import android.content.res.Resources

object DensityUtil {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
