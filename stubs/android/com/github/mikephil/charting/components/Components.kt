// Stands in for MPAndroidChart's chart components (description, legend, axes), which are not served:
// only the members the app calls. Style settings the plain drawing
// has no use for are taken and ignored.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

open class ComponentBase {
    var isEnabled: Boolean = true
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    fun setAxisMinimum(value: Float) {}

    fun setTextColor(color: Int) {}

    fun setDrawGridLines(enabled: Boolean) {}
}

class XAxis : AxisBase() {
    enum class XAxisPosition { BOTTOM }

    var position: XAxisPosition? = null
    var valueFormatter: IndexAxisValueFormatter? = null

    /** How many labels are drawn at most; 0 until the app sets it. */
    var labelCount: Int = 0
        private set

    /**
     * Keeps count unclamped and drops force; the library clamps count to 2..25 and keeps force.
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
    }

    fun setLabelCount(count: Int) = setLabelCount(count, false)

    fun setTextSize(size: Float) {}
}

class YAxis : AxisBase() {
    var axisMaximum: Float = 0f
}
