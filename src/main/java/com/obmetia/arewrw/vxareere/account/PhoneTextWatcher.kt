/*
 * Text watcher for the phone field whose three callbacks do nothing, so the typed input is left
 * unchanged.
 */
package com.obmetia.arewrw.vxareere.account

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {}
}
