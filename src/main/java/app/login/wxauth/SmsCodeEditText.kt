/*
 * A TextWatcher checks the length after each edit and hands the full text to the one registered
 * listener.
 */
package app.login.wxauth

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The SMS code input: four digits; once all four are in, the listener gets the code.
 */
class SmsCodeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var onAllFilled: ((String) -> Unit)? = null

    init {
        // Caps input at four characters; a pasted 12345 is cut to 1234 and still triggers the
        // listener.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires each time the text becomes four long, so deleting one and retyping calls
                // the listener again.
                if (s?.length == CODE_LENGTH) onAllFilled?.invoke(s.toString())
            }
        })
    }

    fun setOnAllFilledListener(listener: (String) -> Unit) {
        onAllFilled = listener
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
