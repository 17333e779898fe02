// Stands in for MPAndroidChart's ColorTemplate (not served): the colour list the app gives its pies.
// The colours are the project's (res/values: colorPrimary, blue_03, color_orange_level4,
// color_red_level3, color_FFDB00), one per slice of the five drawn.
package com.github.mikephil.charting.utils

import android.graphics.Color

object ColorTemplate {
    val JOYFUL_COLORS: IntArray = intArrayOf(
        Color.parseColor("#2EA36B"), Color.parseColor("#1E88E5"), Color.parseColor("#FF9800"),
        Color.parseColor("#FF5252"), Color.parseColor("#FFDB00")
    )
}
