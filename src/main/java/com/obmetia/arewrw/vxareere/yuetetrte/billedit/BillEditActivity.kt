package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.ImageView
import app.account.dialog.DatePickerDialog
import app.account.dialog.PageInfo
import com.account.app.ui.base.BaseActivity
import com.welrenor.iwuws.label.LabelDialog
import com.bill.list.adapter.BillAdapter
import com.bill.data.model.BillItem

class BillEditActivity : BaseActivity() {

    private var billType = 2
    private var action = true
    private var lastBookId: Long = 0
    private var imageBase64: Long = -1


    private var version: String = ""
    private var encodedTemplate = mutableListOf<BillItem>()
    private var accountBookType = "标准账本"


    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before they are
     * assigned, so every read must come after setup.
     */
    private lateinit var hairType: DatePickerDialog
    private lateinit var callback: LabelDialog
    lateinit var selectedDate: String
    private var remarks = ""


    private lateinit var targetAge: PageInfo
    lateinit var requestBody: String
    lateinit var contentType: String
    lateinit var encodedImage: BillAdapter
    /**
     * With star projections, entries can be read as Any? but nothing can be put through this type
     * without a cast.
     */
    lateinit var viewCache: HashMap<*, *>
    private val imageViews = arrayListOf<ImageView>()

    // Drawable resource ids
    private val iconIds = intArrayOf(
        2131230844, 2131230845,
    )
}
