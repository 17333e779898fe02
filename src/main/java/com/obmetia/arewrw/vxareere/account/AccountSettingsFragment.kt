package com.obmetia.arewrw.vxareere.account

import androidx.fragment.app.Fragment
import app.dialog.collections.core.BookTypeSelectorDialog
import app.storage.collections.core.AgreementStorage
import app.web.collections.core.agreement.AgreementPageLauncher
import com.umeng.analytics.MobclickAgent

class AccountSettingsFragment : Fragment() {

    // Each listener first asks for the agreement, then opens its page.
    private class PrivacyClickListener(val fragment: AccountSettingsFragment) :
        BookTypeSelectorDialog.OnItemClickListener {
        override fun onItemClick() {
            // requireActivity() throws IllegalStateException when the fragment is not attached. It
            // is called again inside the callback, so the fragment must still be attached when the
            // agreement step completes.
            AgreementStorage.requestAgreement(fragment.requireActivity()) {
                AgreementStorage.showPrivacy(fragment.requireActivity(), 1)
            }
        }
    }

    private class AgreeClickListener(val fragment: AccountSettingsFragment) :
        BookTypeSelectorDialog.OnItemClickListener {
        override fun onItemClick() {
            AgreementStorage.requestAgreement(fragment.requireActivity()) {
                // Only this listener records an analytics event. It fires before the page opens
                // and reuses the page key as the event id.
                MobclickAgent.onEvent(fragment.requireActivity(), "user_agreement")
                AgreementPageLauncher.open(fragment.requireActivity(), "user_agreement", "用户协议", 1)
            }
        }
    }

    private class DetailedListClickListener(val fragment: AccountSettingsFragment) :
        BookTypeSelectorDialog.OnItemClickListener {
        override fun onItemClick() {
            AgreementStorage.requestAgreement(fragment.requireActivity()) {
                AgreementPageLauncher.open(fragment.requireActivity(), "detailed_list_agreement", "收集个人信息明示清单", 1)
            }
        }
    }

    private class SdkListClickListener(val fragment: AccountSettingsFragment) :
        BookTypeSelectorDialog.OnItemClickListener {
        override fun onItemClick() {
            AgreementStorage.requestAgreement(fragment.requireActivity()) {
                AgreementPageLauncher.open(fragment.requireActivity(), "sdk_list_agreement", "第三方SDK列表", 1)
            }
        }
    }
}
