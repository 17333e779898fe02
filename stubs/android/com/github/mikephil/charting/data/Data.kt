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

    fun ㄣ丆の亇ㄣ(value: Boolean) {}

    fun のㄣ亇ののの丆亇亇(value: Float) {}

    fun のの亇丆亇丆亇ㄣㄣ丆(colors: MutableList<Int>) {
        pointColors = colors
    }

    fun ㄣ丆丆亇の丆(color: Int) {
        lineColor = color
    }

    fun 亇ㄣ亇丆の(value: Boolean) {}

    fun ㄣ亇ㄣののㄣㄣㄣ(value: Int) {}
}

class LineData(val dataSet: LineDataSet) {
    fun 丆亇ㄣㄣの(value: Boolean) {}
}

class PieDataSet(val entries: List<PieEntry>, val label: String?) {
    enum class ValuePosition { OUTSIDE_SLICE }

    var colors: IntArray = intArrayOf(Color.GRAY)
        private set

    fun setColors(vararg colors: Int) {
        this.colors = colors
    }

    fun のの亇丆亇丆亇ㄣㄣ丆(value: Float) {}

    fun 丆亇ㄣ亇のㄣ丆丆(value: Float) {}

    fun のㄣ亇ののの丆亇亇(value: Float) {}

    fun 亇ㄣ亇丆の(color: Int) {}

    fun ㄣ丆の亇ㄣ(position: ValuePosition) {}

    fun 亇亇ㄣㄣ亇亇(position: ValuePosition) {}
}

class PieData(val dataSet: PieDataSet) {
    fun setValueTextSize(size: Float) {}
}
