package common.ext.base.utils

import android.app.Activity
import app.login.wxauth.isPhoneBound
import app.login.wxauth.showToast
import billing.PurchaseService
import common.ext.core.helper.AppExt

/** Whether a signed-in user (bills on the server) has bought the membership. */
fun isRealVip(): Boolean = PurchaseService.isVip() && isPhoneBound()

/** Runs [block] when the membership is bought; otherwise tells that the function needs it. */
fun vipCheck(activity: Activity, block: () -> Unit) {
    if (PurchaseService.isVip()) block() else showToast("开通会员后可使用此功能")
}

fun toLogin(activity: Activity) = AppExt.toLogin(activity)
