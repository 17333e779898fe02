package commonlib.core.util.app

import app.login.wxauth.accessKey

object AppUtils {

    fun showToast(msg: String) = app.login.wxauth.showToast(msg)

    /** Remembers the tag the login started with; the WeChat answer ends the login under it. */
    fun saveFromTag(tag: Int) {
        accessKey = tag
    }

    fun isPhoneValid(phone: String) = app.login.wxauth.isValidPhone(phone)

    fun isValidPhone(phone: String) = app.login.wxauth.isValidPhone(phone)

    fun showToastShort(msg: String) = showToast(msg)

    fun show(msg: String) = showToast(msg)
}
