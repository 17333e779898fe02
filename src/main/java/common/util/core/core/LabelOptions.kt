/*
 * Builds a new list on each call, so saved tags show up the next time the dialog opens.
 */
package common.util.core.core

import app.util.core.kit.DataCacheHolder
import com.uwtyetx.xnhdes.ioeuyes.LabelItem

/** The labels offered in the remark dialog: the preset ones, then those used so far. */
object LabelOptions {

    /**
     * distinct drops any saved tag equal to a preset and keeps the preset in its earlier place.
     */
    fun labels(): MutableList<LabelItem> =
        (listOf("早餐", "午餐", "晚餐", "出行", "聚会", "旅游") + DataCacheHolder.tagNames()).distinct().mapTo(ArrayList()) { LabelItem(it) }
}
