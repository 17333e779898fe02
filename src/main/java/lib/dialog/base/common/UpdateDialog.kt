/*
 * The dialog is built once, when UpdateDialog is constructed; every show call shows that same
 * instance.
 */
package lib.dialog.base.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.dialog.ConfirmCancelDialog

/**
 * The new-version notice: the version, what is new, and a button that opens the download. A
 * forced update has no cancel button and cannot be dismissed.
 */
class UpdateDialog(activity: Activity, versionId: String, versionBody: String, downloadUrl: String, mustUpdate: Boolean) {

    private val dialog = ConfirmCancelDialog(activity, "发现新版本 $versionId", versionBody, !mustUpdate, "立即更新").apply {
        // With setCancelable(false), the back key cannot close the dialog either, so the only way
        // out is the update button.
        setCancelable(!mustUpdate)
        setOnClickListener(object : ConfirmCancelDialog.OnConfirmClickListener {
            override fun onClick() {
                // The download URL is handed to whichever app handles ACTION_VIEW for it. The
                // dialog itself does not download anything.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
        })
    }

    fun show() = dialog.show()
}
