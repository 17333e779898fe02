/*
 * Bottom-sheet dialog that asks the user to confirm deleting a bill. Cancel only dismisses. Delete
 * first tells the optional OnDeleteClickListener and then dismisses. While the view is set up, it
 * also fills a frame container through AppExt.setupFrame, using the host activity.
 */
package app.account.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import common.ext.core.helper.AppExt
import com.yl.account.nnjz.R

/**
 * 功能描述：删除确认弹窗
 */
class DeleteConfirmDialog(private val activity: Activity) : BaseBottomSheetDialog(activity) {

    private var listener: OnDeleteClickListener? = null

    fun setListener(listener: OnDeleteClickListener) {
        this.listener = listener
    }

    override fun initView() {
        val flContainer: FrameLayout = findViewById(R.id.fl_debill_container)
        // The activity is kept as a field because setupFrame is given the Activity itself, not
        // only the context that the base class receives.
        AppExt.setupFrame(activity, flContainer, 1)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.delete()
                }
                // This runs whether or not a listener is set, so the dialog always closes after
                // delete is tapped.
                dismiss()
            }
        })
    }

    /**
     * Returns null until setListener has been called.
     */
    fun getListener(): OnDeleteClickListener? {
        return listener
    }

    // 布局资源 id
    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_bill
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun emptyTitle(): Void? = null
    override fun emptyView(): Void? = null

    /**
     * delete is called before the dialog dismisses itself.
     */
    interface OnDeleteClickListener {
        /**
         * 删除账单
         */
        fun delete()
    }
}
