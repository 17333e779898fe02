// Stand-in for SwipeRevealLayout's ViewBinderHelper (not served): remembers which row layout
// shows which item; rows do not open by drag here, so there is no open state to keep.
package com.chauthai.swipereveallayout

class ViewBinderHelper {

    private val rows = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        rows.values.remove(layout)
        rows[id] = layout
    }
}
