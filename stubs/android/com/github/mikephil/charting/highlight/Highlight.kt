// Stands in for MPAndroidChart's Highlight (not served): a chosen point, with its x and y values and
// its place on the chart in pixels.
package com.github.mikephil.charting.highlight

/**
 * Has no data set index, unlike the library's Highlight.
 */
class Highlight(val x: Float, val y: Float, val xPx: Float, val yPx: Float)
