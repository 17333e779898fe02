package app.login.wxauth

import com.bookkeeping.data.bean.UserInfo

/**
 * The signed-in (or tourist) user of this session, in memory.
 */
object LoginStore {

    var current: UserInfo? = null

    var userInfo: UserInfo?
        get() = current
        set(value) {
            current = value
        }

    fun getInstance() = this

    fun clear() {
        current = null
    }
}
