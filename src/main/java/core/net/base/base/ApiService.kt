package core.net.base.base

import android.app.Application

/** What the reminder service sets up at a reminder time: the application it works for. */
object ApiService {

    var application: Application? = null
        private set

    fun initialize(app: Application) {
        application = app
    }
}
