/*
 * Every member forwards straight to the top-level constants and functions of app.login.wxauth, so
 * callers of this object get exactly the same permission arrays, request code and check flow as
 * the login code. Nothing is stored here, and calls can come in any order.
 */
package common.permission.core.util

import androidx.fragment.app.FragmentActivity
import app.login.wxauth.checkStoragePermission
import app.login.wxauth.STORAGE_PERMISSIONS
import app.login.wxauth.ALL_FILES_ACCESS_REQUEST_CODE
import app.login.wxauth.CAMERA_PERMISSIONS

/**
 * The runtime-permission helper under the names its callers use; the work is done by the
 * permission flow in app/login/wxauth/LoginUtils.kt. Storage on Android 11+ is all-files access,
 * whose settings page answers under requestCode().
 */
object PermissionUtils {

    fun requestCode(): Int = ALL_FILES_ACCESS_REQUEST_CODE

    fun storagePermissions(): Array<String> = STORAGE_PERMISSIONS

    fun cameraPermissions(): Array<String> = CAMERA_PERMISSIONS

    /** Runs [callback] if storage access is granted (after the settings page answered). */
    fun withStoragePermission(callback: () -> Unit) = checkStoragePermission(callback)

    /**
     * The call is fully qualified because an unqualified checkPermission inside this object would
     * resolve to this same member and call itself forever; all five arguments pass through
     * unchanged.
     */
    fun checkPermission(activity: FragmentActivity, requestAllFilesAccess: Boolean, permissions: Array<String>, i: Int, callback: () -> Unit) =
        app.login.wxauth.checkPermission(activity, requestAllFilesAccess, permissions, i, callback)
}
