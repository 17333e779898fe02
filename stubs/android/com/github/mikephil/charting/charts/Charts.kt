// Stands in for MPAndroidChart's LineChart and PieChart (not served): views that hold the data they are
// given and draw it plainly (a line through the points with their labels; a pie with its slices,
// labels and centre text). A tap on the line chart selects the nearest point; a long press and the end
// of a touch go to the gesture listener.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

abstract class Chart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    private var noDataText = ""
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10f * resources.displayMetrics.density }

    fun setNoDataText(text: String) {
        noDataText = text
        invalidate()
    }

    /**
     * Only redraws; MPAndroidChart animates the drawing over the given durations.
     */
    fun animateXY(durationX: Int, durationY: Int) = invalidate()

    protected fun drawNoData(canvas: Canvas) {
        paint.color = Color.GRAY
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(noDataText, width / 2f, height / 2f, paint)
    }
}

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart(context, attrs) {
    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var onChartGestureListener: OnChartGestureListener? = null
    private var valueListener: OnChartValueSelectedListener? = null
    private var lastGesture = ChartTouchListener.ChartGesture.NONE

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        // The tap only reaches the listener; no highlight marker is drawn on the point, unlike
        // MPAndroidChart.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP
            val h = getHighlightByTouchPoint(e.x, e.y)
            if (h == null) valueListener?.onNothingSelected()
            else valueListener?.onValueSelected(data!!.dataSet.entries[h.x.toInt()], h)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS
            onChartGestureListener?.onChartLongPressed(e)
        }
    })

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        valueListener = listener
    }

    /**
     * Ignored, and the chart never zooms here; in MPAndroidChart this turns pinch and double-tap
     * scaling on or off.
     */
    fun setScaleEnabled(enabled: Boolean) {}

    /**
     * Redraws at once, with no animation.
     */
    fun animateX(duration: Int) = invalidate()

    private val left get() = paddingLeft + 12f * resources.displayMetrics.density
    private val right get() = width - paddingRight - 12f * resources.displayMetrics.density
    private val top get() = paddingTop + 12f * resources.displayMetrics.density
    private val bottom get() = height - paddingBottom - 20f * resources.displayMetrics.density

    private fun xPx(i: Int, count: Int): Float =
        if (count < 2) (left + right) / 2 else left + (right - left) * i / (count - 1)

    private fun yPx(y: Float): Float {
        val values = data!!.dataSet.entries.map { it.y }
        val min = minOf(0f, values.minOrNull() ?: 0f)
        val max = maxOf(0f, values.maxOrNull() ?: 0f)
        return if (max == min) bottom else bottom - (bottom - top) * (y - min) / (max - min)
    }

    /** The point nearest to the touch along x, or null without data. */
    fun getHighlightByTouchPoint(x: Float, y: Float): Highlight? {
        val entries = data?.dataSet?.entries ?: return null
        if (entries.isEmpty()) return null
        val i = entries.indices.minByOrNull { Math.abs(xPx(it, entries.size) - x) }!!
        return Highlight(i.toFloat(), entries[i].y, xPx(i, entries.size), yPx(entries[i].y))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            onChartGestureListener?.onChartGestureEnd(event, lastGesture)
            lastGesture = ChartTouchListener.ChartGesture.NONE
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSet
        if (set == null || set.entries.isEmpty()) return drawNoData(canvas)
        val n = set.entries.size
        paint.strokeWidth = 2f * resources.displayMetrics.density
        paint.color = set.lineColor
        for (i in 1 until n) {
            canvas.drawLine(xPx(i - 1, n), yPx(set.entries[i - 1].y), xPx(i, n), yPx(set.entries[i].y), paint)
        }
        paint.textAlign = Paint.Align.CENTER
        val shown = if (xAxis.labelCount in 1..n) xAxis.labelCount else minOf(n, 12)
        val step = Math.ceil(n / shown.toDouble()).toInt()
        for (i in 0 until n) {
            paint.color = set.pointColors.getOrNull(i) ?: set.lineColor
            canvas.drawCircle(xPx(i, n), yPx(set.entries[i].y), 3f * resources.displayMetrics.density, paint)
            if (i % step == 0) {
                paint.color = Color.GRAY
                canvas.drawText(xAxis.valueFormatter?.getFormattedValue(i.toFloat()) ?: "$i", xPx(i, n), height - paddingBottom - 4f, paint)
            }
        }
    }
}

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart(context, attrs) {
    var data: PieData? = null
        set(value) {
            field = value
            invalidate()
        }
    var isDrawHoleEnabled = true
    var holeRadius = 50f
    var centerText: CharSequence? = null
        set(value) {
            field = value
            invalidate()
        }
    private var holeColor = Color.WHITE
    private var centerTextColor = Color.BLACK
    private var drawCenterText = true
    private var drawEntryLabels = true
    private var entryLabelColor = Color.WHITE

    /**
     * Ignored: no translucent ring is drawn around the hole, unlike MPAndroidChart.
     */
    fun setTransparentCircleRadius(radius: Float) {}

    fun setHoleColor(color: Int) {
        holeColor = color
    }

    fun setCenterTextColor(color: Int) {
        centerTextColor = color
    }

    fun setCenterTextRadiusPercent(percent: Float) {}

    /**
     * Ignored, like the typeface and entry label size: all text keeps the paint's 10dp size, while
     * MPAndroidChart applies them.
     */
    fun setCenterTextSize(size: Float) {}

    fun setCenterTextTypeface(typeface: Typeface?) {}

    fun setDrawCenterText(enabled: Boolean) {
        drawCenterText = enabled
    }

    fun setDrawEntryLabels(enabled: Boolean) {
        drawEntryLabels = enabled
    }

    fun setEntryLabelColor(color: Int) {
        entryLabelColor = color
    }

    fun setEntryLabelTextSize(size: Float) {}

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSet
        val total = set?.entries?.sumOf { it.value.toDouble() } ?: 0.0
        if (set == null || total <= 0.0) return drawNoData(canvas)
        val r = Math.min(width, height) / 2f * 0.7f
        val cx = width / 2f
        val cy = height / 2f
        val oval = RectF(cx - r, cy - r, cx + r, cy + r)
        var start = -90f
        paint.textAlign = Paint.Align.CENTER
        set.entries.forEachIndexed { i, e ->
            val sweep = (e.value / total * 360).toFloat()
            paint.color = set.colors[i % set.colors.size]
            canvas.drawArc(oval, start, sweep, true, paint)
            if (drawEntryLabels && e.label != null) {
                // Labels sit outside the slice at 1.2 times the radius, whereas MPAndroidChart
                // draws them inside the slice by default.
                val mid = Math.toRadians((start + sweep / 2).toDouble())
                paint.color = entryLabelColor
                canvas.drawText(e.label, cx + (r * 1.2f * Math.cos(mid)).toFloat(), cy + (r * 1.2f * Math.sin(mid)).toFloat(), paint)
            }
            start += sweep
        }
        if (isDrawHoleEnabled) {
            paint.color = holeColor
            canvas.drawCircle(cx, cy, r * holeRadius.coerceIn(0f, 90f) / 100f, paint)
        }
        if (drawCenterText && centerText != null) {
            paint.color = centerTextColor
            canvas.drawText(centerText.toString(), cx, cy, paint)
        }
    }
}
