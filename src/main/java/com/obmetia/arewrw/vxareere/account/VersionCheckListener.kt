package com.obmetia.arewrw.vxareere.account

import androidx.fragment.app.FragmentActivity
import app.login.wxauth.loadGGIn
import kotlinx.coroutines.Job
import commonlib.tools.util.app.ClickHelper

/** The update check for either host of the account page; [keepJob] keeps the check's job. */
class VersionCheckListener(
    private val host: () -> FragmentActivity,
    private val keepJob: (Job) -> Unit
    ) : ClickHelper.Callback {
    override fun onClick() {
        // The fragment's host() is requireActivity, which throws if it is not attached when the click arrives.
        val activity = host()
        activity.loadGGIn(VersionCheckAction(activity, keepJob))
    }
}
