/*
 * A page of feature cards plus a feedback entry. bindViews, called from
 * BaseFragment.onViewCreated, wires each view through ClickHelper. The feedback button opens
 * FeedbackActivity with feedbackType 2, and each card runs loadGGIn and then opens
 * FunctionalDisplayActivity with its type code. The lifecycle overrides only call through to the
 * base.
 */
package com.obmetia.arewrw.vxareere.mxheheses.terejsj

import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseFragment
import com.obmetia.arewrw.vxareere.account.FeedbackActivity
import com.yl.account.nnjz.R

/**
 * 功能入口Fragment - 包含功能卡片和反馈入口
 */
class FunctionFragment : BaseFragment() {

    // 布局资源ID
    override fun getLayoutId(): Int = R.layout.fragment_function

    /**
     * Only calls through to the base.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only calls through to the base.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Only type is put on the intent, under the "type" extra.
     */
    private fun startDetail(type: Int, rotate: Boolean) {
        startActivity(
            Intent(requireActivity(), FunctionalDisplayActivity::class.java)
                .putExtra("type", type)
        )
    }

    /**
     * Empty, so the last hook of onViewCreated does nothing on this page.
     */
    override fun onPlaceholderLoaded() {

    }

    /**
     * Always calls startDetail with rotate set to false.
     */
    private fun openPage(type: Int) {
        startDetail(type, false)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun bindViews() {
        // requireView() throws IllegalStateException when no view exists, so bindViews must run
        // only while the fragment's view is live.
        val customerServiceButton = requireView().findViewById<AppCompatTextView>(R.id.im_report)
        ClickHelper.bindClick(customerServiceButton, object : ClickHelper.Callback {
            override fun onClick() {
                // requireActivity() throws if the fragment is detached when the click arrives.
                startActivity(
                    Intent(requireActivity(), FeedbackActivity::class.java)
                    .putExtra("feedbackType", 2))
            }
        })

        // Each card opens the same screen with a fixed type code: 24 here, then 3 and 25 below.
        val superResolutionCard = requireView().findViewById<AppCompatImageView>(R.id.im_fun_tpcfbl)
        ClickHelper.bindClick(superResolutionCard, object : ClickHelper.Callback {
            override fun onClick() {
                // The page opens only when loadGGIn runs the lambda, and startDetail's
                // requireActivity needs the fragment to still be attached at that point.
                requireActivity().loadGGIn { openPage(24) }
            }
        })

        val smartBeautyCard = requireView().findViewById<AppCompatImageView>(R.id.im_fun_znbm)
        ClickHelper.bindClick(smartBeautyCard, object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().loadGGIn { openPage(3) }
            }
        })

        val pictureFlowCard = requireView().findViewById<AppCompatImageView>(R.id.im_fun_tpld)
        ClickHelper.bindClick(pictureFlowCard, object : ClickHelper.Callback {
            override fun onClick() {
                requireActivity().loadGGIn { openPage(25) }
            }
        })
    }

    /**
     * Only calls through to the base; BaseFragment's clearViewCache still runs from there.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
