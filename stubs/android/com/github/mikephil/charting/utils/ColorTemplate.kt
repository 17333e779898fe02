// Stands in for MPAndroidChart's ColorTemplate (not served): the colour list the app gives its pies.
package com.github.mikephil.charting.utils

import android.graphics.Color

object ColorTemplate {
    val 丆ㄣ亇のののの亇ㄣ: IntArray = intArrayOf(
        Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120),
        Color.rgb(106, 167, 134), Color.rgb(53, 194, 209)
    )
}
