package com.pagergrid.recycler.helper

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a horizontal grid of [rows] rows scroll by pages of [columns] columns: a fling or drag
 * stops at the start of a page.
 */
class GridPagerSnapHelper(private val columns: Int, private val rows: Int) {

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        object : PagerSnapHelper() {
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
                val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                if (position == RecyclerView.NO_POSITION) return position
                val page = position / (columns * rows)
                return page * columns * rows
            }
        }.attachToRecyclerView(recyclerView)
    }
}
