package common.ext.core.helper

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.login.wxauth.click
import app.login.wxauth.isNeedLogin
import app.login.wxauth.openLoginPage

object AppExt {

    fun bind(view: View, block: () -> Unit) = view.click { block() }

    fun isTokenExpired(code: Int, message: String) = isNeedLogin(code, message)

    fun toLogin(activity: Activity) = openLoginPage(activity as FragmentActivity, 1)

    fun showToast(msg: String) = app.login.wxauth.showToast(msg)

    fun isSpecialCode(code: Int, message: String) = isTokenExpired(code, message)

    fun showRelogin(activity: Activity) = toLogin(activity)

    fun showShort(msg: String) = showToast(msg)

    fun handleTokenExpired(code: Int, message: String) = isTokenExpired(code, message)

    fun logout(activity: Activity) = app.login.wxauth.logout(activity)
}
