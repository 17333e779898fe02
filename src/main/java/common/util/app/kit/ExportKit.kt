package common.util.app.kit

import android.app.Activity
import app.login.wxauth.showToast
import java.io.File

/** Tells the user where the exported bills were written. */
fun notifyExported(activity: Activity, file: File) = showToast("账单已导出至${file.absolutePath}")
