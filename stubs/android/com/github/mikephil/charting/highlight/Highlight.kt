// Stands in for MPAndroidChart's Highlight (not served): a chosen point, with its x and y values and
// its place on the chart in pixels.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, private val xPx: Float, private val yPx: Float) {
    fun の亇のの亇丆(): Float = x

    fun 丆の亇亇丆丆のの丆(): Float = xPx

    fun ののㄣㄣ丆(): Float = yPx
}
