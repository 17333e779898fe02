/*
 * Supplies defaults for every abstract hook: no layout, a non-custom full-width window, no
 * animation and an empty view hook. It also makes the dialog non-cancelable and redirects
 * clearCache to its own childCache.
 */
package com.welrenor.iwuws.label

import android.os.Bundle
import android.view.View
import java.util.HashMap

open class DefaultDialogFragment : BaseDialogFragment() {
    @JvmField
    var childCache: HashMap<Any?, Any?>? = null

    override fun isCancelable() = false

    /**
     * With 0, the base onCreateView throws, so a subclass must override this.
     */
    override fun getLayoutRes() = 0

    override fun isCustomWindow() = false

    override fun getWidthRatio() = 1f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The base onDestroyView already calls clearCache, which dispatches here, so the second
        // clear finds childCache empty.
        clearCache()
    }

    /**
     * Because super is not called, the base cache field is never emptied for this class.
     */
    override fun clearCache() {
        if (childCache != null) childCache!!.clear()
    }

    override fun getEnterAnimRes() = 0

}
