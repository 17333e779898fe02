/*
 * Defines the row contract for sectioned lists, deriving the library's isHeader flag from
 * isHeaderRow.
 */
package app.account.api

import com.chad.library.adapter.base.entity.SectionEntity

/** A row of a section list: a header (isHeaderRow) or an entry. */
interface SectionRow : SectionEntity {
    fun rowType(): Int = itemType

    fun isHeaderRow(): Boolean

    override val isHeader: Boolean get() = isHeaderRow()
}
