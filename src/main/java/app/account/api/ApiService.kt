package app.account.api

import com.chad.library.adapter.base.entity.SectionEntity

/** A row of a section list: a header (isAccessKey) or an entry. */
interface ApiService : SectionEntity {
    fun keyCode(): Int = itemType

    fun isAccessKey(): Boolean

    override val isHeader: Boolean get() = isAccessKey()
}
