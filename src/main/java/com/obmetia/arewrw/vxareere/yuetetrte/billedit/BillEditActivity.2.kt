package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.TextView
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.yl.account.nnjz.R

class BillEditActivity : BaseActivity() {
    /**
     * Exposed as a plain field rather than a property, so Java code reads and writes it directly.
     * It starts at 0 until assigned.
     */
    @JvmField
    var billId: Long = 0

    // Appends the pressed key to the amount expression. Each operand is limited to two decimals
    // and fewer than eight characters, and a leading zero of the second operand is replaced.
    fun appendDigit(number: String) {
        val value = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        // A lone "0" counts as empty, so the first key replaces it instead of giving "05".
        val value1 = if (value == "0"){""} else{value}
        val value2 = if (value1.length >= 1){
            value1.substring(0,1)
        }else{""}
        // A leading minus is the sign of the first operand, not an operator, so the checks run on
        // the rest and the "-" is put back when writing.
        if (value2 == "-"){
            val value2 = value1.substring(1,value1.length)
            if (value2.contains("+")){
                // Index 1 is the second operand: "12+3.4" splits into ["12", "3.4"].
                val value3 = value2.split("+")
                if (value3[1].contains(".")){
                    val value4 = value3[1].split(".")
                    // Fewer than two decimal digits allows one more: "3.4" accepts a key, "3.45"
                    // does not.
                    if (value4[1].length < 2){
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                    }
                }else{
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            // A second operand starting with "0" loses its last character before
                            // the key is added, so "5+0" with 7 gives "5+7"; pressing "0" again is
                            // ignored.
                            val value8 = value2.substring(0,value2.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                        }
                    }
                }
            }else if (value2.contains("-")){
                // With a negative first operand, "-5-3" is split as "5-3", giving ["5", "3"], so
                // index 1 is the second operand.
                val value3 = value2.split("-")
                if (value3[1].contains(".")){
                    val value4 = value3[1].split(".")
                    if (value4[1].length < 2){
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                    }
                }else{
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            val value8 = value2.substring(0,value2.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                        }
                    }
                }
            }else if (value2.contains(".")){
                val value4 = value2.split(".")
                if (value4[1].length < 2){
                    findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                }
            }else{
                // The sign is not counted, so "-1234567" takes no more digits.
                if (value2.length < 8){
                    findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                }
            }
        }else{
            // A dot anywhere means the second operand may hold decimals. Without a dot, only the
            // length and leading-zero rules apply.
            if (value1.contains(".")){
                if (value1.contains("+")){
                    val value3 = value1.split("+")
                    if (value3[1].contains(".")){
                        val value4 = value3[1].split(".")
                        if (value4[1].length < 2){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }else{
                        val value6 = if (value3[1].length >= 1){
                            value3[1].substring(0,1)
                        }else{""}
                        if (value6 == "0"){
                            if (number != "0"&&value3[1].length < 8){
                                val value8 = value1.substring(0,value1.length-1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                            }
                        }else{
                            if (value3[1].length < 8){
                                findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                            }
                        }
                    }
                }else if (value1.contains("-")){
                    val value3 = value1.split("-")
                    if (value3[1].contains(".")){
                        val value4 = value3[1].split(".")
                        if (value4[1].length < 2){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }else{
                        val value6 = if (value3[1].length >= 1){
                            value3[1].substring(0,1)
                        }else{""}
                        if (value6 == "0"){
                            if (number != "0"&&value3[1].length < 8){
                                val value8 = value1.substring(0,value1.length-1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                            }
                        }else{
                            if (value3[1].length < 8){
                                findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                            }
                        }
                    }
                }else{
                    // There is no operator here, so the dot belongs to the single operand.
                    val value3 = value1.split(".")
                    if (value3[1].length < 2){
                        findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                    }
                }
            }else{
                if (value1.contains("+")){
                    val value3 = value1.split("+")
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            val value8 = value1.substring(0,value1.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }
                }else if (value1.contains("-")){
                    val value3 = value1.split("-")
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            val value8 = value1.substring(0,value1.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }
                }else{
                    // With no operator, one operand of up to seven characters is allowed.
                    if (value1.length < 8){
                        findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                    }
                }
            }
        }
        // Smaller text for long expressions
        if (findViewById<TextView>(R.id.tv_bill_amount).text.length > 19){
            // Text longer than 19 characters uses 15 instead of 18. setTextSize(float) takes
            // scaled pixels.
            findViewById<TextView>(R.id.tv_bill_amount).setTextSize(15f)
        }else{
            findViewById<TextView>(R.id.tv_bill_amount).setTextSize(18f)
        }
    }

}
