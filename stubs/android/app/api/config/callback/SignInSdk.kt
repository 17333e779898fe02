// Stand-in for the vendor sign-in SDK that hands an app its access key pair (ak/sk) at start-up.
// No vendor service is reached: each init hands out a fresh random pair (see README).
package app.api.config.callback

import java.util.UUID

object SignInSdk {

    fun createSdk(appName: String, debug: Boolean, vendor: String, callback: SdkInitCallback) {
        callback.onInfo(UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", ""))
    }
}
