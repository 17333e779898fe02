// Stands in for MPAndroidChart's chart components (description, legend, axes), which are not served:
// only the members the app calls, under the names it calls them. Style settings the plain drawing
// has no use for are taken and ignored.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

open class ComponentBase {
    var isEnabled: Boolean = true
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    fun 亇丆亇丆ㄣの(value: Float) {}
}

class XAxis : AxisBase() {
    enum class XAxisPosition { BOTTOM }

    var position: XAxisPosition? = null
    var valueFormatter: IndexAxisValueFormatter? = null

    /** How many labels are drawn at most; 0 until the app sets it. */
    var labelCount: Int = 0
        private set

    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
    }

    fun の亇のの亇丆(color: Int) {}

    fun 丆の亇亇丆丆のの丆(value: Float) {}

    fun 丆亇丆ㄣㄣㄣ丆丆(value: Boolean) {}

    fun 亇亇亇ㄣの丆(count: Int) {}
}

class YAxis : AxisBase() {
    var 丆亇丆ㄣㄣㄣ丆丆: Float = 0f

    fun 丆亇丆ㄣㄣㄣ丆丆(value: Boolean) {}

    fun 亇のの亇のㄣ丆ㄣ(color: Int) {}
}
