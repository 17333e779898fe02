/*
 * Shows a centered dialog over a 0.8 dim telling the user that a permission is off and where to
 * turn it on. The settings path shown includes the app name string. initView first hands the
 * fl_container frame and 1 to loadGGNative on the Activity. It then sets the title and content by
 * permissionType. One button opens this app's system details page itself, while the other calls
 * cancelCallback before dismissing.
 */
package app.account.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import app.login.wxauth.loadGGNative
import com.yl.account.nnjz.R

class PermissionTipDialog(context: Context, var permissionType: Int) : BaseCenterDialog(context) {

    var cancelCallback: CancelCallback? = null

    /**
     * Although this is nullable, initView and the settings click cast it to Activity. The dialog
     * must therefore be built with an Activity context, or those casts throw.
     */
    var mContext: Context? = context

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_tip
    }

    override fun getNullValue(): Void? {
        return null
    }

    override fun getNullResult(): Void? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        (mContext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.fl_container), 1)
        // Values other than 1, 2 or 3 leave both the title and content as the layout defines them.
        when (permissionType) {
            1 -> {
                findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用相机"
                findViewById<TextView>(R.id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${mContext?.resources?.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机"
            }
            2 -> {
                findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
                findViewById<TextView>(R.id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${mContext?.resources?.getString(R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
            }
            3 -> {
                findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用位置权限"
                findViewById<TextView>(R.id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${mContext?.resources?.getString(R.string.app_name)}】>【权限】>【位置】中启用位置权限"
            }
        }

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
                // This settings action, paired with a package URI built from this app's package
                // name, opens the app's details screen, where the user can grant the permission.
                val intent =
                    Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.fromParts(
                    "package",
                    (mContext as Activity).getPackageName(),
                    null
                )
                (mContext as Activity).startActivity(intent)
                dismiss()
        }

        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            cancelCallback?.cancel()
            dismiss()
        }
    }

    override fun getDimAmount(): Float {
        return 0.8F
    }

    interface CancelCallback {
        fun cancel()
    }

}
