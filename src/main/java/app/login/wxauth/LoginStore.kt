/*
 * Memory only: a new process starts with null; clear resets it.
 */
package app.login.wxauth

import com.bookkeeping.data.bean.UserInfo

/**
 * The signed-in (or tourist) user of this session, in memory.
 */
object LoginStore {

    var userInfo: UserInfo? = null

    fun clear() {
        userInfo = null
    }
}
