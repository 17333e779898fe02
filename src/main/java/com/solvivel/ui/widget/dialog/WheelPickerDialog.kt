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

class WheelPickerDialog(mContext: FragmentActivity,mViewModelLM: TranslationViewModel) : BaseDialog() {

    private var viewModel: TranslationViewModel ?= null
    private var activity : FragmentActivity ?= null
    var formItems  = mutableListOf<Language>()
        private set
    var toItems  = mutableListOf<Language>()
        private set
    /**
     * Both selections start at 1, so confirming without scrolling picks index 1 of each list.
     * Since toItems lacks the entry at index 1, languages [A, B, C] give B to C.
     */
    var formSelection = 1
    var toSelection = 1

    init {
        viewModel = mViewModelLM
        activity = mContext

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViews()

    }

    fun setupViews() {
        // The lists are replaced here, so setting the views up again starts from empty lists.
        formItems = mutableListOf()
        toItems = mutableListOf()
        viewModel!!.loadLanguages()
        viewModel!!.languages.observe(viewLifecycleOwner, Observer { lan ->
            lan?.let {
                val form_view = requireView().findViewById<WheelView>(R.id.ry_form)
                formItems.clear()
                toItems.clear()
                formItems.addAll(it)
                form_view.setItems(formItems)
                val to_view = requireView().findViewById<WheelView>(R.id.ry_to)
                toItems.addAll(it)
                // The target list drops the entry at index 1, shifting every later index down by
                // one relative to formItems; this needs at least two languages.
                toItems.removeAt(1)
                to_view.setItems(toItems)
            }
        })

        // Selection indexes refer to each wheel's own list, so formSelection indexes formItems and
        // toSelection indexes toItems.
        requireView().findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener(object : WheelView.OnWheelViewListener(){
            override fun onSelected(selectedIndex: Int, item: String?) {
                formSelection = selectedIndex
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
                    // With either list empty the callback is skipped, but the dialog is still
                    // dismissed.
                    if (formItems.size > 0 && toItems.size > 0){
                        it.onConfirm(
                            formItems.get(formSelection).code,
                            toItems.get(toSelection).code,
                            formItems.get(formSelection).name,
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
     * Set this before confirm is pressed; when it is null, confirm only dismisses.
     */
    var listener:OnConfirmListener?=null

    interface OnConfirmListener {
        fun onConfirm(form_lable:String?, to_label:String?,form_content:String?, to_content:String?)
    }

    /** Sets the listener from a block that gets the two codes, then the two names. */
    fun setOnConfirmListener(block: (String, String, String, String) -> Unit) {
        listener = object : OnConfirmListener {
            override fun onConfirm(form_lable: String?, to_label: String?, form_content: String?, to_content: String?) =
                block(form_lable.orEmpty(), to_label.orEmpty(), form_content.orEmpty(), to_content.orEmpty())
        }
    }
}
