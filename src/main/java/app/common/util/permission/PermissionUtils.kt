/*
 * Two thin wrappers: requestAllPermission hands the storage permission list, 2 and the action to
 * checkPermission; isGranted checks no permission but returns checkLogin's answer for from.
 */
package app.common.util.permission

import androidx.fragment.app.FragmentActivity
import app.login.wxauth.checkLogin
import app.login.wxauth.checkPermission
import app.login.wxauth.STORAGE_PERMISSIONS

/** Asks for the storage permissions before a home action; the action runs once they are granted. */
object PermissionUtils {

    fun requestAllPermission(activity: FragmentActivity, block: () -> Unit) = activity.checkPermission(STORAGE_PERMISSIONS, 2, block)

    /** True when logged in; otherwise the login page opens. */
    fun isGranted(activity: FragmentActivity, from: Int): Boolean = activity.checkLogin(from)
}
