package com.solvivel.ui.widget.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.uwtyetx.xnhdes.ioeuyes.Language

/**
 * A scrolling column of languages; tapping one selects it. The list comes with a blank entry at
 * each end, which is not selectable; the first real entry (index 1) starts selected.
 */
class WheelView(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var listener: OnWheelViewListener? = null
    private var selected = 1

    init {
        addView(column)
    }

    fun setItems(items: MutableList<Language>) {
        column.removeAllViews()
        items.forEachIndexed { index, item ->
            column.addView(TextView(context).apply {
                text = item.name
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                if (item.code.isNotEmpty()) setOnClickListener { select(index, item.name) }
            })
        }
        paint()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    private fun select(index: Int, name: String) {
        selected = index
        paint()
        listener?.onSelected(index, name)
    }

    private fun paint() {
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(if (i == selected) Color.BLACK else Color.GRAY)
        }
    }

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String?) {}
    }
}
