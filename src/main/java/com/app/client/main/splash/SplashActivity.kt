/*
 * Runs the splash-screen startup: it loads the agreement URLs into preferences, then asks for
 * privacy consent unless it was already given. Once the user has consented, it starts the SDK and,
 * after a fixed delay, opens the next screen. A shared Handler holds that delayed jump, and
 * onDestroy cancels it. Preference keys link the steps: agreement URLs, SDK keys and the passcode
 * settings.
 */
package com.app.client.main.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import app.account.dialog.BaseDialog
import app.local.core.storage.AgreementStorage
import app.api.config.callback.SignInSdk
import app.api.config.callback.SdkInitCallback
import app.api.config.ApiClient
import app.util.core.prefs.SpHelper
import app.collections.core.impl.ChannelHelper
import app.privacy.gate.PrivacyGate
import app.privacy.gate.PrivacyGateListener
import com.app.client.main.MainActivity
import com.obmetia.arewrw.vxareere.account.PasscodeActivity
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.iuiweyte.mxnshhs.ieuehsjjhs.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.yl.account.nnjz.R

/**
 * 隐私同意后→SDK初始化→跳转MainActivity流程
 */
class SplashActivity : BaseActivity() {

    var dialog: BaseDialog? = null
    val handler = Handler()
    /**
     * Kept as one instance so the same Runnable is posted by scheduleJump and can be cleared from
     * the handler.
     */
    val launchMainRunnable = Runnable { openMainActivity() }

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initViews() = Unit

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, so a splash destroyed within the 4-second
        // wait never starts the next screen.
        handler.removeCallbacksAndMessages(null)
    }

    // The back key is swallowed on the splash screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key; any other key goes to the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("CheckResult")
    fun onAgreementAccepted() {
        scheduleJump()
    }

    fun scheduleJump() {
        initSdk()
        dialog?.dismiss()
        // The 4000 ms wait starts right after initSdk is called and does not wait for the SDK
        // callback, so the jump can happen before ak/sk are stored.
        handler.postDelayed(launchMainRunnable, 4_000)
    }

    fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The extra goes onto this intent whether it ends up targeting MainActivity or
        // PasscodeActivity.
        intent.putExtra("type", 1)
        // With a privacy password the app opens behind the passcode screen, which goes on to MainActivity.
        if (SpHelper.getString("pass").isNotEmpty()) intent.setClass(this, PasscodeActivity::class.java)
            .putExtra("isCode", true).putExtra("isHand", SpHelper.getBoolean("isHand"))
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    fun initSdk() {
        SignInSdk.createSdk("nnjz", false, "vendorco", object : SdkInitCallback() {
            override fun onInfo(ak: String, sk: String) {
                // These values arrive in the callback on its own schedule and are only written to
                // preferences here.
                SpHelper.put("ak", ak)
                SpHelper.put("sk", sk)
            }
        })
    }

    // The baidu channel uses fixed agreement URLs; other channels load them from the server
    fun checkAgreements() {
        if (ChannelHelper.getChannel(this).contains("baidu")) {
            SpHelper.put("privacy_agreement", "https://h5.vendorco.example/protocol-config/nnjz/374256d8959a481eadb31811540d3f81.html")
            SpHelper.put("user_agreement", "https://h5.vendorco.example/protocol-config/nnjz/ebe5cb3b3d284d68833a333544e50863.html")
            SpHelper.put("sdk_list_agreement", "https://h5.vendorco.example/protocol-config/nnjz/422d7ea39afe448898c771c2d5652ef5.html")
            SpHelper.put("detailed_list_agreement", "https://h5.vendorco.example/protocol-config/nnjz/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(1).createService().getConfig()
                // Only code 200 with non-null data updates anything; any other response keeps the
                // URLs already stored.
                if (response.code == 200 && response.data != null) {
                    for (item in response.data!!) {
                        // The type numbers map to keys as follows: 1 is privacy, 2 is user, 7 is
                        // the SDK list and 8 is the detailed list. Other types and null items are
                        // skipped. If a type appears twice, the later item's URL wins.
                        if (item?.protocolType != null && item.protocolType == 1) {
                            SpHelper.put("privacy_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 2) {
                            SpHelper.put("user_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 7) {
                            SpHelper.put("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 8) {
                            SpHelper.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The fetch starts before the consent check and runs in the background, so the URLs may
        // still be loading while the gate is shown.
        checkAgreements()
        // A stored consent skips the gate and goes straight to the delayed jump.
        if (AgreementStorage.getAgreementStatus()) {
            onAgreementAccepted()
            return
        }
        PrivacyGate.show(this, object : PrivacyGateListener() {
            override fun onDisagree() {
                // Declining closes the splash without starting the SDK.
                finish()
            }

            override fun onAgree() {
                // Consent is saved before the jump, so the next launch takes the stored-consent
                // path.
                AgreementStorage.saveAgreementStatus(true)
                App.instance.refresh()
                onAgreementAccepted()
            }
        })
    }
}
