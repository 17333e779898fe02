package common.account.core.util

import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.login.wxauth.checkLogin
import app.login.wxauth.isPhoneBound
import app.login.wxauth.loadGGIn
import app.login.wxauth.loadGGNative

/**
 * The gates of the home page: login state, the checks a button passes before its action (the
 * ad helpers run the action), and the ad slots of its dialogs.
 */
object HomeGate {

    fun isLogin(): Boolean = isPhoneBound()

    fun runChecked(activity: FragmentActivity, block: () -> Unit) = activity.loadGGIn(block)

    /** True when logged in; otherwise the login page opens. */
    fun checkAccess(activity: FragmentActivity, from: Int): Boolean = activity.checkLogin(from)

    fun loadBanner(activity: Activity, container: FrameLayout) = activity.loadGGNative(container)

    fun showToast(msg: String) = app.login.wxauth.showToast(msg)
}
