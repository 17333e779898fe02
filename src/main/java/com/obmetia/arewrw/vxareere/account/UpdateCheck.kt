/*
 * Asks the config service for the app's version entry and tells the user whether an update exists.
 * configValue holds JSON that is parsed into VersionInfo. With status 1 and a versionId newer than
 * the installed version name, an UpdateDialog appears; every other outcome except an expired token
 * ends in the "already latest" toast. As a suspend extension it runs in the caller's coroutine and
 * uses the activity as the dialog context.
 */
package com.obmetia.arewrw.vxareere.account

import androidx.fragment.app.FragmentActivity
import app.api.config.ApiClient
import com.bookkeeping.data.bean.AppVersionRequest
import com.bookkeeping.data.bean.VersionInfo
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import common.ext.core.helper.AppExt
import lib.dialog.base.common.UpdateDialog
import lib.util.base.common.AppVersionHelper

internal suspend fun FragmentActivity.checkForUpdate(
    bean: AppVersionRequest,
) {
    try {
        val response = ApiClient(1).createService().getConfigInfo(bean)
        // Success needs code 200, non-null data and a non-empty configValue; a 200 whose
        // configValue is empty falls through to the token check and then to the toast.
        if (response.code == 200 && response.data != null && !response.data.configValue.isNullOrEmpty()) {
            val data = response.data
            val versionInfo =
                Gson().fromJson(data.configValue, VersionInfo::class.java)
            if (data.status == 1) {
                // With status 1 but no parsable versionId, no message is shown at all.
                if (versionInfo != null && versionInfo.versionId != null) {
                    if (AppVersionHelper.hasNewVersion(AppVersionHelper.getVersionName(), versionInfo.versionId!!)) {
                        // versionBody, downloadUrl and mustUpdate must all be present when a newer
                        // version exists; a null throws and ends in the catch below.
                        val updateDialog = UpdateDialog(
                            this,
                            versionInfo.versionId!!,
                            versionInfo.versionBody!!,
                            versionInfo.downloadUrl!!,
                            versionInfo.mustUpdate!!,
                        )
                        updateDialog.show()
                    } else {
                        AppExt.showToast("您已是最新版本")
                    }
                }
            } else {
                AppExt.showToast("您已是最新版本")
            }
        } else if (AppExt.isTokenExpired(response.code, response.message)) {
            AppExt.toLogin(this)
        } else {
            AppExt.showToast("您已是最新版本")
        }
    } catch (e: Exception) {
        // A failed request or unparsable configValue shows its error; cancellation goes on up.
        if (e is CancellationException) throw e
        AppExt.showToast(e.toString())
    }
}
