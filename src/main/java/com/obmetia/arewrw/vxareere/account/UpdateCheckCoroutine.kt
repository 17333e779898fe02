package com.obmetia.arewrw.vxareere.account

import com.data.remote.bean.ConfigRequest
import com.data.remote.bean.VersionInfo
import com.google.gson.Gson

import lib.dialog.base.common.UpdateDialog
import lib.network.base.common.ApiClient
import lib.ui.base.common.UiHelper
import lib.util.base.common.AppVersionHelper
import lib.util.base.common.VersionComparator

internal suspend fun AccountSettingsFragment.UpdateCheckCoroutine(
    bean: ConfigRequest,
) {
    try {
        val response = ApiClient(1).getService().getConfig(bean)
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
                        updateDialog = UpdateDialog(
                            requireActivity(),
                            configValue.versionId!!,
                            configValue.versionBody!!,
                            configValue.downloadUrl!!,
                            configValue.mustUpdate!!,
                        )
                        updateDialog!!.show()
                    } else {
                        UiHelper.showToast("您已是最新版本")
                    }
                }
            } else {
                UiHelper.showToast("您已是最新版本")
            }
        } else if (UiHelper.isResponseError(response.code, response.message)) {
            UiHelper.handleResponseError(requireActivity())
        } else {
            UiHelper.showToast("您已是最新版本")
        }
    } catch (e: Exception) {
        // Any exception, including a failed request or unparsable configValue, shows the same
        // message as being up to date.
        UiHelper.showToast("您已是最新版本")
    }
}
