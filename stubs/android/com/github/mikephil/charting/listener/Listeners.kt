// Stands in for MPAndroidChart's chart listeners (not served), under the names the app overrides.
package com.github.mikephil.charting.listener

import android.view.MotionEvent
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

abstract class ChartTouchListener {
    enum class ChartGesture { NONE, SINGLE_TAP, LONG_PRESS }
}

/** LineChart calls ののㄣ丆丆ㄣㄣ亇 on a long press and の亇のの亇丆 when a touch ends. */
interface OnChartGestureListener {
    fun ののㄣ丆丆ㄣㄣ亇(me: MotionEvent?)

    fun の亇のの亇丆(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)

    fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float)

    fun の亇亇亇(me: MotionEvent?, dX: Float, dY: Float)

    fun 丆ㄣのの亇(me: MotionEvent?, dX: Float, dY: Float)

    fun 丆ㄣ亇のののの亇ㄣ(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)

    fun 亇のㄣ丆(me: MotionEvent?)

    fun 亇丆のㄣ亇ㄣ(me: MotionEvent?)
}

interface OnChartValueSelectedListener {
    fun onValueSelected(me: Entry?, l: Highlight?)

    fun onNothingSelected()
}
