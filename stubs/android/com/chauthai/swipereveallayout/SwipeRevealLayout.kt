// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served): a row whose
// children lie side by side, so the menu behind the row (e.g. delete) shows at its end; no drag.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var isDragLocked = false
        private set

    /**
     * Only stores the flag; there is no drag here to lock.
     */
    fun setLockDrag(lock: Boolean) {
        isDragLocked = lock
    }
}
