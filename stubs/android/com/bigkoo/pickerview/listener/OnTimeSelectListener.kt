// Stand-in for Android-PickerView's OnTimeSelectListener (the library is not served).
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
