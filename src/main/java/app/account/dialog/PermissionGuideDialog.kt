/*
 * Shows a centered dialog over a 0.8 dim that explains why a permission is needed, with the
 * message picked from type in initView. The settings button runs actionCallback and then
 * dismisses, so the caller decides what happens next. The cancel button only dismisses.
 */
package app.account.dialog

import android.content.Context
import android.widget.TextView
import com.yl.account.nnjz.R

/**
 * type=1相机权限 2存储权限 3地址定位
 */
class PermissionGuideDialog(mContext: Context,var type: Int) : BaseCenterDialog(mContext) {
    var actionCallback: ActionCallback? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_guide_permission
    }

    override fun getNullValue(): Void? {
        return null
    }

    override fun getNullResult(): Void? {
        return null
    }

    override fun initView() {
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            actionCallback?.action()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        // Any type other than 1, 2 or 3 leaves the content text as the layout defines it.
        when(type){
            1-> findViewById<TextView>(R.id.tv_permission_content).text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            2-> findViewById<TextView>(R.id.tv_permission_content).text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            3->findViewById<TextView>(R.id.tv_permission_content).text = "需要访问您的“定位权限”，基于您的位置信息提供打卡水印设置，请开启权限"
        }
    }
    override fun getDimAmount(): Float {
        return 0.8f
    }

    interface ActionCallback{
        fun action()
    }
}
