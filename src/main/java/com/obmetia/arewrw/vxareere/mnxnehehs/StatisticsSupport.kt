/*
 * Short top-level names that the statistics screen calls. Each forwards unchanged to a helper from
 * the login or agreement code, so a change in behaviour belongs in those helpers: checkAgreement
 * hands its action to AgreementStorage, and showBillBanner fills the given container through
 * loadGGNative.
 */
package com.obmetia.arewrw.vxareere.mnxnehehs

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.agreement.util.storage.AgreementStorage
import app.login.wxauth.isNeedLogin
import app.login.wxauth.isPhoneBound
import app.login.wxauth.loadGGNative
import app.login.wxauth.openLoginPage
import app.login.wxauth.showToast

// The page helpers the statistics screen calls by their short names.

fun toast(msg: String) = showToast(msg)

fun isLoginError(code: Int, message: String): Boolean = isNeedLogin(code, message)

/** Tag 1: the statistics page reloads when this login succeeds. */
fun toLogin(activity: FragmentActivity) = openLoginPage(activity, 1)

fun isLogin(): Boolean = isPhoneBound()

fun checkAgreement(activity: FragmentActivity, action: () -> Unit) = AgreementStorage.checkAgreement(activity, action)

fun FragmentActivity.showBillBanner(container: FrameLayout) = loadGGNative(container)
