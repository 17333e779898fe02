// Stands in for MPAndroidChart's data classes (entries, data sets, chart data), which are not served:
// they hold the values the app gives them. Style settings the plain drawing has no use for are taken
// and ignored.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

open class Entry(var x: Float = 0f, var y: Float = 0f)

class PieEntry(value: Float, val label: String?) : Entry(0f, value) {
    val value: Float get() = y
}

class LineDataSet(val entries: List<Entry>, val label: String?) {
    var fillDrawable: Drawable? = null

    /** One colour per point, as given. */
    var pointColors: List<Int> = emptyList()
        private set

    var lineColor: Int = Color.GRAY
        private set

    fun setDrawCircleHole(enabled: Boolean) {}

    fun setLineWidth(width: Float) {}

    fun setCircleColors(colors: MutableList<Int>) {
        pointColors = colors
    }

    fun setColor(color: Int) {
        lineColor = color
    }

    fun setDrawFilled(enabled: Boolean) {}

    fun setHighLightColor(color: Int) {}

    fun setDrawCircles(enabled: Boolean) {}
}

/**
 * Holds one data set only, where the library's LineData takes any number.
 */
class LineData(val dataSet: LineDataSet) {
    fun setDrawValues(enabled: Boolean) {}
}

class PieDataSet(val entries: List<PieEntry>, val label: String?) {
    /**
     * Lacks the library's INSIDE_SLICE.
     */
    enum class ValuePosition { OUTSIDE_SLICE }

    var colors: IntArray = intArrayOf(Color.GRAY)
        private set

    fun setColors(vararg colors: Int) {
        this.colors = colors
    }

    fun setSelectionShift(shift: Float) {}

    fun setValueLinePart1Length(length: Float) {}

    fun setValueLinePart2Length(length: Float) {}

    fun setValueLineColor(color: Int) {}

    fun setYValuePosition(position: ValuePosition) {}

    fun setXValuePosition(position: ValuePosition) {}
}

class PieData(val dataSet: PieDataSet) {
    fun setValueTextSize(size: Float) {}
}
