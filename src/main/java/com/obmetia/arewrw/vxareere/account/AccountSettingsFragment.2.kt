package com.obmetia.arewrw.vxareere.account

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.dialog.core.common.ConfirmDialog
import app.helper.core.common.BookTypeSelectorDialog
import app.helper.core.common.NetworkUtils
import app.helper.core.common.SpHelper
import app.net.core.common.ApiClient
import app.util.core.common.AppUtils
import app.web.core.common.WebPageLauncher
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AccountSettingsFragment : BaseFragment() {

    private var sessionJob: Job? = null

    inner class LogoutListener : ConfirmDialog.ConfirmListener {
        constructor() : super()

        override fun onClickAgree() {
            if (NetworkUtils.isConnected()) {
                MobclickAgent.onEvent(requireActivity(),"logoutAccount")
                // The token is read before the coroutine starts; an empty string is sent when none
                // is stored.
                val token = SpHelper.getInstance().getString("token","")
                sessionJob =CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val createService = ApiClient(1).createService()
                        val resp = createService.logout(token)
                        dismissLoading()
                        if (resp.code == 200) {
                            Toast.makeText(requireActivity(),"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the "3s" promised in the toast text, so
                            // change both together. Posting to the main looper runs LogoutRunnable
                            // on the main thread, not the IO dispatcher.
                            Handler(Looper.getMainLooper()).postDelayed(LogoutRunnable.instance,3000)
                        } else {
                            // For non-200 codes, isSpecialCode checks code and message together to
                            // decide between a re-login prompt and showing the server message.
                            if (AppUtils.isSpecialCode(resp.code,resp.message)){
                                AppUtils.showRelogin(requireActivity())
                            }else{
                                AppUtils.showShort(resp.message)
                            }
                        }
                    }catch (e:Exception){
                        // Any exception from creating the service or calling logout still
                        // dismisses loading.
                        dismissLoading()
                        AppUtils.showShort(e.toString())
                    }
                }
            } else {
                dismissLoading()
                AppUtils.showShort("网络连接失败")
            }
        }
    }

    inner class PrivacyListener : BookTypeSelectorDialog.OnConfirmListener {
        constructor()

        override fun onConfirm() {
            // The analytics event and page launch happen only inside the agreement dialog
            // callback.
            AppUtils.showAgreementDialog(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(),"privacy")
                WebPageLauncher.open(requireActivity(), "privacy_agreement", "隐私协议", 1)
            }
        }
    }

    inner class HelpListener : BookTypeSelectorDialog.OnConfirmListener {
        constructor()

        override fun onConfirm() {
            AppUtils.showAgreementDialog(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(),"help")
                WebPageLauncher.open(requireActivity(), "https://h5.host.example/agreement/app/help.html","帮助", 3)
            }
        }
    }
}
