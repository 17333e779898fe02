// Stands in for MPAndroidChart's chart listeners (not served).
package com.github.mikephil.charting.listener

import android.view.MotionEvent
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

abstract class ChartTouchListener {
    /**
     * Three of the library's gestures only; drag, zoom, rotate, double tap and fling are absent.
     */
    enum class ChartGesture { NONE, SINGLE_TAP, LONG_PRESS }
}

/** LineChart calls onChartLongPressed on a long press and onChartGestureEnd when a touch ends. */
interface OnChartGestureListener {
    fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)

    fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)

    fun onChartLongPressed(me: MotionEvent?)

    fun onChartDoubleTapped(me: MotionEvent?)

    fun onChartSingleTapped(me: MotionEvent?)

    fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float)

    fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float)

    fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float)
}

interface OnChartValueSelectedListener {
    fun onValueSelected(me: Entry?, l: Highlight?)

    fun onNothingSelected()
}
