package com.solvivel.ui.widget.dialog

/** A picture of the gallery in the photo picker. */
class PhotoItem {
    var path: String? = null
    var isSelected = false
}
