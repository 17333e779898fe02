package common.ext.core.helper

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.login.wxauth.click
import app.login.wxauth.isNeedLogin
import app.login.wxauth.loadGGNative
import app.login.wxauth.openLoginPage

object AppExt {

    fun bind(view: View, block: () -> Unit) = view.click { block() }

    fun isTokenExpired(code: Int, message: String) = isNeedLogin(code, message)

    fun toLogin(activity: Activity) = openLoginPage(activity as FragmentActivity, 1)

    fun showToast(msg: String) = app.login.wxauth.showToast(msg)

    fun runWithActivity(activity: Activity, block: () -> Unit) = block()

    /** Ad slots: the ad service shows nothing. */
    fun setupFrame(activity: Activity, container: android.view.ViewGroup, i: Int) = activity.loadGGNative(container, i)

    fun loadAd(activity: Activity, container: android.view.ViewGroup) = activity.loadGGNative(container)

    /** Runs [block]: exports go to the app's own folder (StorageUtils.getExportDir), which needs no permission. */
    fun checkStorage(activity: Activity, block: () -> Unit) = block()

    fun logout(activity: Activity) = app.login.wxauth.logout(activity)
}
