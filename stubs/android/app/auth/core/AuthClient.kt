// Stand-in for the vendor sign-in SDK's login entry that app/visual/api/Gate.java calls: the same
// service as SignInSdk (stubs/android/app/api/config/callback), which hands out the access key pair.
package app.auth.core

import app.api.config.callback.SdkInitCallback
import app.api.config.callback.SignInSdk

object AuthClient {

    @JvmStatic
    fun login(appId: String, debug: Boolean, appKey: String, callback: AuthCallback) {
        SignInSdk.createSdk(appId, debug, appKey, object : SdkInitCallback() {
            override fun onInfo(ak: String, sk: String) = callback.onSuccess(ak, sk)
        })
    }
}

/** The login's answer: the key pair, or an error. */
abstract class AuthCallback {
    abstract fun onSuccess(accessKey: String, secretKey: String)

    abstract fun onError()
}
