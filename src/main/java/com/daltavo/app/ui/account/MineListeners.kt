/*
 * Click callbacks for rows of MineActivity, each of which runs its work through activity.loadGGIn
 * rather than acting at once. PageListener holds a key, title and type and hands them unchanged to
 * WebPageLauncher.open, logging an optional analytics event first. The subclasses below only fix
 * those arguments for the agreement and list pages.
 */
package com.daltavo.app.ui.account

import app.login.wxauth.loadGGIn
import com.obmetia.arewrw.vxareere.account.EmptyAction
import com.umeng.analytics.MobclickAgent
import commonlib.tools.util.app.ClickHelper
import commonlib.web.ui.page.launcher.WebPageLauncher

// The rows of MineActivity that the account fragment serves with its own listeners; here each
// does the same for the activity.

/** The hidden permissions row: nothing to do. */
class PermissionsListener(val activity: MineActivity) : ClickHelper.Callback {
    override fun onClick() = activity.loadGGIn(EmptyAction)
}

/** One web page: the URL stored under [key] (type 1) or the URL itself (type 3). */
open class PageListener(
    val activity: MineActivity,
    private val key: String,
    private val title: String,
    private val type: Int,
    private val event: String? = null
) : ClickHelper.Callback {
    override fun onClick() {
        activity.loadGGIn {
            // The event is logged only when one is given; of the subclasses here, only
            // UserAgreementListener passes one.
            if (event != null) MobclickAgent.onEvent(activity, event)
            WebPageLauncher.open(activity, key, title, type)
        }
    }
}

class UserAgreementListener(activity: MineActivity) :
    PageListener(activity, "user_agreement", "用户协议", 1, "user_agreement")

class SdkListListener(activity: MineActivity) : PageListener(activity, "sdk_list_agreement", "第三方SDK列表", 1)

class DetailedListListener(activity: MineActivity) :
    PageListener(activity, "detailed_list_agreement", "收集个人信息明示清单", 1)
