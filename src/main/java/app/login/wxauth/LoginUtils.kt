/*
 * Top-level helpers for login state, WeChat sign-in, permission prompts and small view
 * conveniences. Login state lives in SpHelper under the "token" and "phone" keys and in
 * LoginStore.userInfo. checkLogin reads the phone key, wxAuth writes both keys after a successful
 * auth, and logout clears them before getUserBean fetches a tourist token. Network calls run in
 * Dispatchers.IO coroutines and report back through showToast, which hops to the main looper, and
 * through EventBus LoginEvent and UserBeanEvent posts. Permission helpers show a
 * PermissionGuideDialog first and ask the system only after the user acts on it.
 */
package app.login.wxauth

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.account.dialog.PermissionTipDialog
import app.account.dialog.PermissionGuideDialog
import app.api.config.ApiClient
import app.util.core.prefs.SpHelper
import com.obmetia.arewrw.vxareere.login.LoginActivity
import com.app.main.ui.login.PhoneLoginActivity
import com.iuiweyte.mxnshhs.ieuehsjjhs.App
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.uwtyetx.xnhdes.ioeuyes.UserBeanEvent
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

val ALL_FILES_ACCESS_REQUEST_CODE = 1111
/**
 * Global and mutable; wxAuth reads it when it posts LoginEvent and when it passes the fromTag
 * extra to PhoneLoginActivity.
 */
var loginFromTag = 1
val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)
val CAMERA_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA
)

/**
 * All three handlers are bound to the main looper; showToast posts through the first.
 */
private val handlers = listOf(
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper())
)

/**
 * Runs the callback at once on the calling thread and does nothing else.
 */
fun Activity.loadGGIn(callback: (() -> Unit)?) {
    callback?.invoke()
}

fun Activity.loadGGNative(view: ViewGroup, i: Int = 0) {
}

fun Activity.loadGGVideo(callback: (() -> Unit)?) {
    callback?.invoke()
}

/**
 * On API 30+ this only tests all-files access and shows a toast if it is missing, without
 * requesting it. Below 30 the callback runs with no check of the storage runtime permissions.
 */
fun checkStoragePermission(callback: (() -> Unit)?) {
    if (Build.VERSION.SDK_INT >= 30) {
        if (!Environment.isExternalStorageManager())
            showToast("无法使用文件权限")
        else
            callback?.invoke()
    } else {
        callback?.invoke()
    }
}
fun showToast(msg: String) {
    // Posted to the main looper so callers on IO coroutines can show toasts.
    handlers[0].post(Runnable {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show()
    })
}

/**
 * Returns false and opens LoginActivity when no phone is stored; the callback runs only on the
 * true path.
 */
fun FragmentActivity.checkLogin(i: Int = 0, callback: (() -> Unit)? = null): Boolean {
    return if (!isCanLogin()) {
        startLoginActivity(this, i)
        false
    } else {
        callback?.invoke()
        true
    }
}

fun startLoginActivity(context: FragmentActivity, i: Int) {
    openLoginPage(context, i)
}

fun openLoginPage(context: FragmentActivity, i: Int) {
    // Request code 888 routes the result to this activity's onActivityResult, and i travels as the
    // "fromTag" extra.
    context.startActivityForResult<LoginActivity>(
        888,
        "fromTag" to i
    )
}

fun isNeedLogin(errorCode: Int, message: String): Boolean {
    // All three conditions must hold: 501 with that exact message gives true, while 501 with an
    // empty message or 401 with that message gives false.
    return errorCode == 501 && message.isNotEmpty() && message == "请先登录"

}

fun logout(activity: Activity?) {
    // The token is cleared before getUserBean runs, so its request goes out without a token
    // header.
    SpHelper.put("token", "")
    SpHelper.put("phone", "")
    LoginStore.userInfo = null
    EventBus.getDefault().post(LoginEvent(-1))
    LoginStore.clear()
    showToast("登录失效，请重新登录")
    getUserBean()
}

fun getUserBean() {
    // The header carries the stored token only when one exists; otherwise registerTourist is
    // called with an empty map.
    val header = mutableMapOf<String, String>()
    val token = SpHelper.getString("token", "")
    if (token.isNotEmpty()) {
        header["token"] = token
    }
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val apiResult = ApiClient(1).createService().registerTourist(header)
            // A 200 response replaces both the stored token and the in-memory user; any other
            // response changes nothing.
            if (apiResult.code == 200 && apiResult.data != null) {
                SpHelper.put("token", apiResult.data.token)
                LoginStore.userInfo = apiResult.data
            }
        } catch (e: Exception) {
            showToast(e.toString())
        }
    }

}

/**
 * The listener receives the view it was set on, which is the receiver itself, so the cast to T
 * holds.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

fun wxAuth(context: Activity, code: String) {
    val header = mutableMapOf<String, String>()
    header["reqAppSource"] = "nnjz"

    val map = mutableMapOf<String, String>()
    map["code"] = code

    CoroutineScope(Dispatchers.IO).launch {
        try {
            // The analytics event is recorded before the request, so failed attempts are counted
            // too.
            MobclickAgent.onEvent(context, "vxLogin")
            val apiResult = ApiClient(1).createService().wxAuth(header, map)
            if (apiResult.code == 200 && apiResult.data != null) {
                val data = apiResult.data
                // With a token the user is logged in and both events are posted. Without one,
                // PhoneLoginActivity continues the flow using data.uuid.
                if (!data?.token.isNullOrEmpty()) {
                    LoginStore.userInfo = data
                    SpHelper.put("token", data.token)
                    SpHelper.put("phone", data.phoneNumber)
                    context.finish()
                    // loginFromTag is a var, so this posts whatever value it holds at that moment,
                    // which starts as 1.
                    EventBus.getDefault().post(LoginEvent(loginFromTag))
                    EventBus.getDefault().post(UserBeanEvent(12))
                } else {
                    context.startActivity<PhoneLoginActivity>(
                        "wxLoginUuid" to data.uuid,
                        "fromTag" to loginFromTag
                    )
                    context.finish()
                }
            } else {
                // This branch also covers a 200 code with null data, and it shows the server's
                // message.
                showToast(apiResult.message)
            }
        } catch (e: Exception) {
            // Any exception here gives a fixed toast, unlike getUserBean, which shows the
            // exception text.
            showToast("微信登录失败")
        }
    }
}

fun FragmentActivity.checkPermission(
    permissions: Array<String>,
    i: Int,
    callback: (() -> Unit)?
) {
    // Always passes false for requestAllFilesAccess, so calls through this extension always take
    // the runtime-permission path.
    checkPermission(this, false, permissions, i, callback)
}

// On Android 11+ with i == 2, all-files access is requested instead of runtime permissions.
fun checkPermission(
    activity: FragmentActivity,
    requestAllFilesAccess: Boolean,
    permissions: Array<String>,
    i: Int,
    callback: (() -> Unit)?
) {
    if (i == 2 && requestAllFilesAccess && Build.VERSION.SDK_INT >= 30) {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            PermissionGuideDialog(activity, i).apply {
                actionCallback = object : PermissionGuideDialog.ActionCallback {
                    override fun action() {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        // The callback is not invoked on this path. The result comes back to the
                        // activity under request code ALL_FILES_ACCESS_REQUEST_CODE (1111).
                        activity.startActivityForResult(intent, ALL_FILES_ACCESS_REQUEST_CODE)
                    }
                }
            }.show()
        } else {
            callback?.invoke()
        }
    } else {
        // Permissions that are already granted skip the dialog and run the callback at once; an
        // empty array counts as granted.
        if (checkPermissions(*permissions)) {
            callback?.invoke()
        } else {
            PermissionGuideDialog(activity, i).apply {
                actionCallback = object : PermissionGuideDialog.ActionCallback {
                    override fun action() {
                        // requestEach reports each permission separately, so the callback runs
                        // once per granted permission and the tip dialog shows once per denied
                        // one.
                        RxPermissions(activity).requestEach(*permissions).subscribe { permission ->
                            if (permission.granted) {
                                callback?.invoke()
                            } else {
                                PermissionTipDialog(activity, i).show()
                            }
                        }
                    }
                }
            }.show()
        }
    }
}

/**
 * Stops at the first permission that is not granted; with none given it returns true.
 */
fun checkPermissions(vararg permissions: String): Boolean {
    permissions.forEach {
        if (!isPermissionGranted(it)) {
            return false
        }
    }
    return true
}

fun isPermissionGranted(permission: String): Boolean {
    // Runtime permissions exist only from API 23 (M), so below it every permission counts as
    // granted.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || ContextCompat.checkSelfPermission(
        App.getContext(),
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun isCanLogin(): Boolean {
    return isPhoneBound()
}

/**
 * Only the phone key decides login: a tourist token stored by getUserBean alone does not count.
 */
fun isPhoneBound(): Boolean = !SpHelper.getString("phone").isNullOrEmpty()

fun isValidPhone(phone: String?): Boolean {
    return try {
        // Accepts 11 digits where the first is 1 and the second is 3 to 9. For example,
        // "13812345678" matches, while "12812345678" and "1381234567" do not.
        val pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val matcher = pattern.matcher(phone)
        matcher.matches()
    } catch (e: Exception) {
        // A null phone makes Pattern.matcher throw, and that lands here as false.
        false
    }
}

fun TypedValue.resourceId(i: Int, theme: Resources.Theme): Int {
    // Resolves attribute i through the theme, following references, into this TypedValue and
    // returns the resourceId field, so the receiver's previous contents are overwritten.
    theme.resolveAttribute(i, this, true)
    return resourceId
}

fun View.color(i: Int): Int {
    return context.color(i)
}

fun Context.color(i: Int): Int {
    // Turns a color resource id into an ARGB int.
    return ContextCompat.getColor(this, i)
}

/** Starts the app again at its main screen, closing every screen open now. */
fun restartApp() {
    // NEW_TASK is required because the start comes from the application context rather than an
    // activity, and CLEAR_TASK removes the existing screens from the task.
    App.getContext().startActivity(
        Intent(App.getContext(), com.app.client.main.MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
}
