/*
 * A dialog where the user edits a remark, can attach a label, and on confirm passes both to a
 * RemarkCallback. The constructor or setLabelData supplies the starting remark and label, and
 * onViewReady runs initViews to fill the fields and attach every click handler. The shared flag
 * labelSelected is set by the label toggle, by preset item clicks and by the starting label.
 * Confirm and the RemarkDialog result both read it. Label text comes from a preset item supplied
 * by LabelOptions or from a RemarkDialog opened by tapping the label text.
 */
package com.welrenor.iwuws.label

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.uwtyetx.xnhdes.ioeuyes.LabelItem
import com.norrotra.ueyyeys.nvhbsgdb.LabelColorAdapter
import com.yl.account.nnjz.R
import com.chad.library.adapter.base.listener.OnItemClickListener
import commonlib.core.util.app.AppUtils
import common.util.core.core.LabelOptions

class LabelDialog(
    private val mactivity: FragmentActivity,
    private var remark: String?,
    private var labelContent: String?
) :
    DefaultDialogFragment() {

    private var labelAdapter: LabelColorAdapter? = null
    private var labelList: MutableList<LabelItem>? = null

    /**
     * Decides the label icon, whether ly_label is shown, whether RemarkDialog results are written,
     * and whether confirm sends the label text or an empty string.
     */
    private var labelSelected = false
    /**
     * Created on the first tap of the label text and reused after that; its listener is replaced
     * on every tap.
     */
    private var remarkDialog: RemarkDialog? = null

    /**
     * Receives the trimmed remark and the trimmed label; label is "" whenever labelSelected is
     * false.
     */
    interface RemarkCallback {
        fun onConfirm(remark: String, label: String)
    }

    private var confirmListener: RemarkCallback? = null

    override fun getLayoutRes(): Int {
        return R.layout.dalog_label
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    fun getHostActivity(): FragmentActivity {
        return mactivity
    }

    init {
        this.labelList = ArrayList()
    }

    /**
     * Only stores the values; they reach the views when initViews runs, so this must be called
     * before the view is ready to have any effect.
     */
    fun setLabelData(remark: String?, labelContent: String?) {
        this.remark = remark
        this.labelContent = labelContent
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun setConfirmListener(onClickListen: RemarkCallback) {
        confirmListener = onClickListen
    }

    /**
     * Uses requireView throughout, so it must run only after the view exists, as onViewReady
     * guarantees.
     */
    private fun initViews() {
        isCancelable = true
        if (!remark.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_remark).setText(remark)
        }
        // A non-empty starting label preselects the label row, so confirm will send it unless the
        // user turns the toggle off.
        if (!labelContent.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_label)
                .setImageResource(R.drawable.icon_circle_select)
            labelSelected = true
            requireView().findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.et_label_content).text = labelContent
        }
        labelList = LabelOptions.labels()
        // Preset labels are shown only when LabelOptions returns a non-empty list. A null or empty
        // list hides the title row, and no adapter is created.
        if (labelList != null && labelList!!.size > 0) {
            labelAdapter = LabelColorAdapter(mactivity)
            requireView().findViewById<RecyclerView>(R.id.ry_label)?.adapter = labelAdapter
            labelAdapter!!.setList(labelList!!)
            labelAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                // Position i indexes labelList, the same list passed to the adapter, so the
                // clicked item and its text match.
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    requireView().findViewById<ImageView>(R.id.iv_label)
                        .setImageResource(R.drawable.icon_circle_select)
                    requireView().findViewById<LinearLayout>(R.id.ly_label).visibility =
                        View.VISIBLE
                    labelSelected = true
                    requireView().findViewById<TextView>(R.id.et_label_content)
                        .setText(labelList!![i].labelContent)
                }
            })
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_top_title)!!.visibility = View.GONE
        }
        // Turning the toggle off clears the label text; turning it back on shows an empty row
        // rather than the old text.
        requireView().findViewById<TextView>(R.id.tv_label)!!.setOnClickListener {
            labelSelected = !labelSelected
            if (labelSelected) {
                requireView().findViewById<ImageView>(R.id.iv_label)
                    .setImageResource(R.drawable.icon_circle_select)
                requireView().findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_label)
                    .setImageResource(R.drawable.icon_circle_normal)
                requireView().findViewById<TextView>(R.id.et_label_content).text = ""
                requireView().findViewById<LinearLayout>(R.id.ly_label).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.et_label_content).setOnClickListener { }
        // Clears the text but leaves labelSelected true, so confirming right after shows the
        // empty-label toast.
        requireView().findViewById<ImageView>(R.id.iv_colse_label).setOnClickListener {
            requireView().findViewById<TextView>(R.id.et_label_content).text = ""
        }
        requireView().findViewById<TextView>(R.id.et_label_content).setOnClickListener {
            if (remarkDialog == null) {
                remarkDialog = RemarkDialog(getHostActivity())
            }
            // The result is written only if the label is still selected when RemarkDialog returns,
            // and then the close icon is shown too.
            remarkDialog?.setRemarkListener(object : RemarkDialog.RemarkListener {
                override fun onRemark(remark: String) {
                    if (labelSelected) {
                        requireView().findViewById<ImageView>(R.id.iv_colse_label).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.et_label_content).text = remark
                    }
                }
            })
            // showNow adds the dialog at once under a fixed tag in the host activity's fragment
            // manager.
            remarkDialog?.showNow(
                getHostActivity().supportFragmentManager,
                "mInputLablDialog"
            )
        }
        requireView().findViewById<TextView>(R.id.tv_canlel).setOnClickListener { dismiss() }
        // If the label is selected and its trimmed text is empty, a toast is shown and the dialog
        // stays open. For example, text "  " trims to "", so no callback fires.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (labelSelected) {
                val label = requireView().findViewById<TextView>(R.id.et_label_content).text.toString().trim()
                if (label.isEmpty()) {
                    AppUtils.showToast("标签不能为空")
                    return@setOnClickListener
                }
            }
            // The callback runs before dismiss. With no listener set, confirm just closes the
            // dialog.
            confirmListener?.onConfirm(
                requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim(),
                if (labelSelected) requireView().findViewById<TextView>(R.id.et_label_content).text.toString().trim() else ""
            )
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
