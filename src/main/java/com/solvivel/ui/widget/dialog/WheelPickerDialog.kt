/*
 * Lets the user pick a source and a target language on two wheels and reports the choice through a
 * listener. initView calls setupViews, which asks the view model to load languages and observes
 * its languages data for the view's lifetime, refilling both wheels on each emission. The wheel
 * callbacks record the selected indexes. Confirm looks those indexes up in fromItems and toItems,
 * passes the results to the listener and then dismisses.
 */
package com.solvivel.ui.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.uwtyetx.xnhdes.ioeuyes.Language
import com.yl.account.nnjz.R
import com.obvovel.xcvzxvare.reqrwerw.TranslationViewModel

class WheelPickerDialog(mContext: FragmentActivity,translationViewModel: TranslationViewModel) : BaseDialog() {

    private var viewModel: TranslationViewModel ?= null
    private var hostActivity : FragmentActivity ?= null
    var fromItems  = mutableListOf<Language>()
        private set
    var toItems  = mutableListOf<Language>()
        private set
    /**
     * Both selections start at 1 and change only when a wheel reports a selection; with languages
     * [A, B, C], toItems is [A, C], so the defaults pick B as source and C as target.
     */
    var fromSelection = 1
    var toSelection = 1

    init {
        viewModel = translationViewModel
        hostActivity = mContext

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViews()

    }

    fun setupViews() {
        // New lists are made on each setup, so a list a caller read earlier through fromItems or
        // toItems no longer follows the wheels.
        fromItems = mutableListOf()
        toItems = mutableListOf()
        // The load is requested before observing, and observing with viewLifecycleOwner drops the
        // observer when the dialog's view is destroyed.
        viewModel!!.loadLanguages()
        viewModel!!.languages.observe(viewLifecycleOwner, Observer { lan ->
            lan?.let {
                val fromView = requireView().findViewById<WheelView>(R.id.ry_form)
                // Clearing first keeps a repeated emission from appending duplicates to the lists
                // the wheels already hold.
                fromItems.clear()
                toItems.clear()
                fromItems.addAll(it)
                fromView.setItems(fromItems)
                val toView = requireView().findViewById<WheelView>(R.id.ry_to)
                toItems.addAll(it)
                // The target list drops the entry at index 1, shifting every later index down by
                // one relative to fromItems; this needs at least two languages.
                toItems.removeAt(1)
                toView.setItems(toItems)
            }
        })

        // Selection indexes refer to each wheel's own list, so fromSelection indexes fromItems and
        // toSelection indexes toItems.
        requireView().findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener(object : WheelView.OnWheelViewListener(){
            override fun onSelected(selectedIndex: Int, item: String?) {
                fromSelection = selectedIndex
            }
        })

        requireView().findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener(object : WheelView.OnWheelViewListener(){
            override fun onSelected(selectedIndex: Int, item: String?) {
                toSelection = selectedIndex
            }
        })

        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_down).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.let {
                    // Nothing is sent while no languages have arrived, but the dialog still
                    // dismisses; the listener gets both codes first, then both names.
                    if (fromItems.size > 0 && toItems.size > 0){
                        it.onConfirm(
                            fromItems.get(fromSelection).code,
                            toItems.get(toSelection).code,
                            fromItems.get(fromSelection).name,
                            toItems.get(toSelection).name
                        )
                    }
                }

                dismiss()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_wheel_view
    }


    /**
     * Set directly or through setOnConfirmListener; while it is null, confirm only dismisses.
     */
    var listener:OnConfirmListener?=null

    interface OnConfirmListener {
        fun onConfirm(fromCode:String?, toCode:String?,fromName:String?, toName:String?)
    }

    /** Sets the listener from a block that gets the two codes, then the two names. */
    fun setOnConfirmListener(block: (String, String, String, String) -> Unit) {
        listener = object : OnConfirmListener {
            // Null codes or names reach the block as empty strings.
            override fun onConfirm(fromCode: String?, toCode: String?, fromName: String?, toName: String?) =
                block(fromCode.orEmpty(), toCode.orEmpty(), fromName.orEmpty(), toName.orEmpty())
        }
    }
}
