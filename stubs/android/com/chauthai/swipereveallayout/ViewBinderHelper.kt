// Stand-in for SwipeRevealLayout's ViewBinderHelper (not served): rows do not open by drag here,
// so there is no open state to keep.
package com.chauthai.swipereveallayout

class ViewBinderHelper {

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
    }

    /**
     * Does nothing, whereas the library restores this id's open or closed state.
     */
    fun bind(layout: SwipeRevealLayout, id: String) {
    }
}
