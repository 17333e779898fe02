package com.obmetia.arewrw.vxareere.account

import androidx.fragment.app.FragmentActivity
import app.api.config.ApiClient
import com.bookkeeping.data.bean.AppVersionRequest as ConfigRequest
import com.bookkeeping.data.bean.VersionInfo
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import common.ext.core.helper.AppExt as UiHelper
import lib.dialog.base.common.UpdateDialog
import lib.util.base.common.AppVersionHelper
import lib.util.base.common.AppVersionHelper as VersionComparator

internal suspend fun FragmentActivity.UpdateCheckCoroutine(
    bean: ConfigRequest,
) {
    try {
        val response = ApiClient(1).getService().getConfigInfo(bean)
        if (response.code == 200 && response.data != null && !response.data.configValue.isNullOrEmpty()) {
            val data = response.data
            val configValue =
                Gson().fromJson(data.configValue, VersionInfo::class.java)
            if (data.status == 1) {
                // With status 1 but no parsable versionId, no message is shown at all.
                if (configValue != null && configValue.versionId != null) {
                    if (VersionComparator.hasNewVersion(AppVersionHelper.getVersionName(), configValue.versionId!!)) {
                        // versionBody, downloadUrl and mustUpdate must all be present when a newer
                        // version exists; a null throws and ends in the catch below.
                        val updateDialog = UpdateDialog(
                            this,
                            configValue.versionId!!,
                            configValue.versionBody!!,
                            configValue.downloadUrl!!,
                            configValue.mustUpdate!!,
                        )
                        updateDialog.show()
                    } else {
                        UiHelper.showToast("您已是最新版本")
                    }
                }
            } else {
                UiHelper.showToast("您已是最新版本")
            }
        } else if (UiHelper.isTokenExpired(response.code, response.message)) {
            UiHelper.toLogin(this)
        } else {
            UiHelper.showToast("您已是最新版本")
        }
    } catch (e: Exception) {
        // A failed request or unparsable configValue shows its error; cancellation goes on up.
        if (e is CancellationException) throw e
        UiHelper.showToast(e.toString())
    }
}
