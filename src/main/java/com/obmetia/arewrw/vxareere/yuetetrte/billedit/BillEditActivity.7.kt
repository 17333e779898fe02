package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.LinearLayout
import android.widget.TextView
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.yl.account.nnjz.R

class BillEditActivity : BaseActivity() {

    @JvmField
    var enabled = true

    @JvmField
    var billId: Long = 0

    // Wires the calculator keypad: digits, decimal point, plus, minus, finish and clear.
    fun refreshAll() {

        (findCachedViewById(R.id.tv_0) as TextView).setOnClickListener {
            // Only when getUpdateTime is not -1 and the flag is still set does the first digit
            // replace the shown amount rather than extend it. Clearing the flag makes every later
            // press append.
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("0")
                } else {
                    appendDigit("0")
                }
            } else {
                appendDigit("0")
            }

        }
        (findCachedViewById(R.id.tv_1) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("1")
                } else {
                    appendDigit("1")
                }
            } else {
                appendDigit("1")
            }

        }
        (findCachedViewById(R.id.tv_2) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("2")
                } else {
                    appendDigit("2")
                }
            } else {
                appendDigit("2")
            }

        }
        (findCachedViewById(R.id.tv_3) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("3")
                } else {
                    appendDigit("3")
                }
            } else {
                appendDigit("3")
            }

        }
        (findCachedViewById(R.id.tv_4) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("4")
                } else {
                    appendDigit("4")
                }
            } else {
                appendDigit("4")
            }

        }
        (findCachedViewById(R.id.tv_5) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("5")
                } else {
                    appendDigit("5")
                }
            } else {
                appendDigit("5")
            }

        }
        (findCachedViewById(R.id.tv_6) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("6")
                } else {
                    appendDigit("6")
                }
            } else {
                appendDigit("6")
            }

        }
        (findCachedViewById(R.id.tv_7) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("7")
                } else {
                    appendDigit("7")
                }
            } else {
                appendDigit("7")
            }

        }
        (findCachedViewById(R.id.tv_8) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("8")
                } else {
                    appendDigit("8")
                }
            } else {
                appendDigit("8")
            }

        }
        (findCachedViewById(R.id.tv_9) as TextView).setOnClickListener {
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("9")
                } else {
                    appendDigit("9")
                }
            } else {
                appendDigit("9")
            }

        }
        (findCachedViewById(R.id.tv_dot) as TextView).setOnClickListener {
            // Unlike the digit keys, the first press here resets the amount to "0" rather than
            // blanking it. This way the decimal point follows a digit.
            if (getUpdateTime(this) != -1L) {
                if (isEnabled(this)) {
                    setEnabled(this, false)
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = "0"
                    appendDecimalPoint()
                } else {
                    appendDecimalPoint()
                }
            } else {
                appendDecimalPoint()
            }

        }

        (findCachedViewById(R.id.tv_plus) as TextView).setOnClickListener {
            val amount = (findCachedViewById(R.id.tv_bill_amount) as TextView).text.toString()
            // Taking the last character throws on an empty string, so this relies on the amount
            // text never being empty; the clear handler puts back "0" rather than leaving it
            // blank.
            val last = amount.substring(amount.length - 1, amount.length)
            // A trailing minus is swapped for a plus instead of stacking two operators, so "12-"
            // becomes "12+". A trailing plus is left as it is.
            if (last == "-") {
                val temp = amount.substring(0, amount.length - 1)
                (findCachedViewById(R.id.tv_bill_amount) as TextView).text = temp + "+"
            } else if (last != "+") {
                var first = ""
                if (amount.length >= 1)
                    first = amount.substring(0, 1)
                // A leading minus is the sign of a negative amount, not a pending operator, so it
                // is skipped when looking for an operation to fold in.
                if (first == "-") {
                    val temp = amount.substring(1, amount.length)
                    if (temp.contains("-") || temp.contains("+"))
                        // Any pending operation is folded into one value before the new operator
                        // is appended, so at most one operator is ever waiting. For example,
                        // "12+3" is recalculated before "+" is added.
                        recalculateAmount()
                } else {
                    if (amount.contains("-") || amount.contains("+"))
                        recalculateAmount()
                }
                (findCachedViewById(R.id.tv_bill_amount) as TextView).text =
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text.toString() + "+"
            }
            (findCachedViewById(R.id.tv_finish) as TextView).text = "="
        }
        (findCachedViewById(R.id.tv_minus) as TextView).setOnClickListener {
            val amount = (findCachedViewById(R.id.tv_bill_amount) as TextView).text.toString()
            // This handler mirrors the plus handler, with the roles of the two signs swapped.
            val last = amount.substring(amount.length - 1, amount.length)
            if (last == "-") {
                // Already ends with a minus: the amount stays as it is.
            } else if (last == "+") {
                // A trailing plus becomes a minus, so "12+" turns into "12-".
                val temp = amount.substring(0, amount.length - 1)
                (findCachedViewById(R.id.tv_bill_amount) as TextView).text = temp + "-"
            } else {
                var first = ""
                if (amount.length >= 1)
                    first = amount.substring(0, 1)
                if (first == "-") {
                    val temp = amount.substring(1, amount.length)
                    if (temp.contains("-") || temp.contains("+"))
                        recalculateAmount()
                } else {
                    if (amount.contains("-") || amount.contains("+"))
                        recalculateAmount()
                }
                (findCachedViewById(R.id.tv_bill_amount) as TextView).text =
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text.toString() + "-"
            }
            (findCachedViewById(R.id.tv_finish) as TextView).text = "="
        }

        (findCachedViewById(R.id.tv_finish) as TextView).setOnClickListener(FinishClickListener(this))

        (findCachedViewById(R.id.rl_clear) as LinearLayout).setOnClickListener {
            val amount = (findCachedViewById(R.id.tv_bill_amount) as TextView).text.toString()
            // A lone "0" is kept, so deleting on the starting value changes nothing.
            if (amount.length == 1 && amount == "0") {
                (findCachedViewById(R.id.tv_bill_amount) as TextView).text = "0"
            } else {
                val temp = amount.substring(0, amount.length - 1)
                // Deleting the only remaining character falls back to "0" instead of an empty
                // string, which keeps the plus and minus handlers' last-character lookup valid.
                if (temp.isEmpty()) {
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = "0"
                } else {
                    (findCachedViewById(R.id.tv_bill_amount) as TextView).text = temp
                }
            }
            // Once no plus or minus is left in the text, the finish key goes back from "=" to its
            // completion label.
            if (!(findCachedViewById(R.id.tv_bill_amount) as TextView).text.toString().contains("+") &&
                !(findCachedViewById(R.id.tv_bill_amount) as TextView).text.toString().contains("-")
            ) {
                (findCachedViewById(R.id.tv_finish) as TextView).text = "完成"
            }
            // Amounts longer than 19 characters drop from 18 to 15 so the text still fits. Only
            // this handler adjusts the size here.
            if ((findCachedViewById(R.id.tv_bill_amount) as TextView).text.length > 19) {
                (findCachedViewById(R.id.tv_bill_amount) as TextView).textSize = 15f
            } else {
                (findCachedViewById(R.id.tv_bill_amount) as TextView).textSize = 18f
            }
        }
    }
}
