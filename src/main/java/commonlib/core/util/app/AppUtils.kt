/*
 * Each member forwards to a login, network or navigation helper, so all callers share one source
 * of login state and checks.
 */
package commonlib.core.util.app

import app.login.wxauth.loginFromTag

object AppUtils {

    /**
     * The call is qualified so it reaches the wxauth function instead of calling this member
     * again.
     */
    fun showToast(msg: String) = app.login.wxauth.showToast(msg)

    /** Remembers the tag the login started with; the WeChat answer ends the login under it. */
    fun saveFromTag(tag: Int) {
        loginFromTag = tag
    }

    fun isValidPhone(phone: String) = app.login.wxauth.isValidPhone(phone)

    fun isNetworkConnected() = commonlib.tools.util.app.NetworkUtils.isNetworkAvailable()

    fun isLogin() = app.login.wxauth.isPhoneBound()

    fun isTokenExpired(code: Int, message: String) = app.login.wxauth.isNeedLogin(code, message)

    fun toLogin(activity: android.app.Activity) = common.ext.core.helper.AppExt.toLogin(activity)
}
