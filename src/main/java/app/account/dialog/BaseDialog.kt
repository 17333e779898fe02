/*
 * Abstract Dialog base that makes every subclass supply its own dismiss.
 */
package app.account.dialog

import android.app.Dialog

/**
 * 功能描述：Dialog基类
 */
abstract class BaseDialog protected constructor() : Dialog(null) {
    abstract override fun dismiss()
}
