// Stand-in for the vendor sign-in SDK's init callback (the SDK is not served; see README).
package app.api.config.callback

abstract class SdkInitCallback {
    abstract fun onInfo(ak: String, sk: String)
}
