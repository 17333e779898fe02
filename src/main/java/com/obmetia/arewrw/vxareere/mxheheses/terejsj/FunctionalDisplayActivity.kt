/*
 * Shows an intro screen for one feature, picked by the integer "type" extra, and then hands that
 * same type to PhotoSelectActivity. initData reads the extra, fills in the title, message and
 * Lottie animation for that type, and binds the back and use buttons. Tapping use calls
 * requestStoragePermission, which goes through PermissionUtils. Once permission passes, openPicker
 * starts the picker and finishes this screen. The animation view is looked up again by id in every
 * lifecycle method, which plays, pauses or cancels it, so the layout must keep that id.
 */
package com.obmetia.arewrw.vxareere.mxheheses.terejsj

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.solvivel.ui.widget.dialog.PhotoSelectActivity
import com.yl.account.nnjz.R
import common.permission.core.util.PermissionUtils
import commonlib.tools.util.app.ClickHelper
import app.util.core.prefs.SpHelper
import common.ui.core.core.StatusBarHelper

/**
 * Shows the intro title, message and animation of the feature given by the "type" extra.
 */
class FunctionalDisplayActivity: BaseActivity() {

    /**
     * Feature id from the "type" extra, forwarded unchanged to PhotoSelectActivity; stays 1 when
     * the extra is absent.
     */
    var displayType = 1

    /**
     * Static entry points that take the activity explicitly and forward to its instance methods;
     * the permission callbacks and click callbacks below call through these rather than calling
     * the methods directly.
     */
    companion object {
        /**
         * Reached only from the two withStoragePermission callbacks, each of which passes this
         * activity.
         */
        fun openPickerStatic(activity: FunctionalDisplayActivity) {
            activity.openPicker()
        }

        /**
         * Reached only from the use button's click callback in initData.
         */
        fun requestStoragePermissionStatic(activity: FunctionalDisplayActivity) {
            activity.requestStoragePermission()
        }
    }

    /**
     * Left empty: all view setup, including click binding, happens in initData.
     */
    override fun initViews() {

    }

    /**
     * Only results carrying PermissionUtils's request code are handled here; every other result
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result whose request code differs from PermissionUtils.requestCode() falls through
        // after the super call with nothing else done.
        if (requestCode == PermissionUtils.requestCode()) {
            // The picker opens only through this callback, so it depends on what PermissionUtils
            // reports.
            PermissionUtils.withStoragePermission { openPickerStatic(this@FunctionalDisplayActivity) }
        }
    }

    /**
     * Stops the animation when the screen is destroyed, pairing with the play calls in initData
     * and onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Playback restarts in onResume, whether the screen was only paused or also stopped.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback when the screen comes back from the paused or stopped state.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }

    /**
     * Sends the chosen feature on as the "type" extra, with isCameraToGallery fixed to false. For
     * example, a screen opened with type 5 starts the picker with type 5.
     */
    fun openPicker() {
        val mIntent = Intent(this, PhotoSelectActivity::class.java)
        mIntent.putExtra("type", displayType)
        mIntent.putExtra("isCameraToGallery", false)
        startActivity(mIntent)
        // Finishing right after startActivity removes this screen from the back stack, so backing
        // out of the picker does not return here.
        finish()
    }

    /**
     * The suppression covers the unused value returned by the checkPermission call below.
     */
    @SuppressLint("CheckResult")
    fun requestStoragePermission() {

        // Opening the picker is chained through checkPermission and then withStoragePermission. It is
        // never reached directly from the button tap.
        PermissionUtils.checkPermission(this, true, PermissionUtils.storagePermissions(), 2) {
            // This runs only inside the checkPermission callback, so the picker needs both checks
            // to pass in turn.
            PermissionUtils.withStoragePermission { openPickerStatic(this@FunctionalDisplayActivity) }
        }
    }

    /**
     * Layout that must contain every view id looked up in this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    override fun initData(bundle: Bundle?) {

        // Both flags are set to true on every entry to this screen, whatever the type is.
        SpHelper.put("isFirst", true)
        SpHelper.put("isFirst1", true)

        // Applies the status bar setup to the top title bar layout.
        StatusBarHelper.setupTitleBar(this, findViewById<RelativeLayout>(R.id.rl_title))

        // The click bindings are also inside this block, so the back and use buttons get their
        // listeners only when an intent is present.
        intent?.let {
            // A missing extra gives 1, so such a screen shows the first feature's texts and
            // animation and later forwards type 1 to the picker.
            displayType = it.getIntExtra("type", 1)
            // Handled values are 1 through 9 and 20 through 25. Any other value matches no branch,
            // so the layout's own texts stay in place and no animation is assigned, yet
            // displayType is still forwarded unchanged.
            when (displayType) {
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像漫画"
                    findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"

                    // The image folder is set before the JSON is loaded so the animation's image
                    // assets are resolved from that folder. Every branch except 23 repeats this
                    // same folder, JSON, play sequence, using its own folder name.
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_mhl/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    // Starts playback right away. onResume calls playAnimation again when the
                    // screen becomes visible.
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_lzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_znbm/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像年龄变换"
                    findViewById<TextView>(R.id.functional_display_message).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_nlbh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_hzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "智能抠图"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxkt/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                    findViewById<TextView>(R.id.functional_display_message).text = "趣味玩法 秒变人脸"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxrh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text = "百变造型，超多发型随心换！"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_bbfx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "希区柯克"
                    findViewById<TextView>(R.id.functional_display_message).text = "电影级希区柯克变焦镜头 一键演绎科幻大片"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_xqkk/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                // Values 10 through 19 have no branch and fall into the unhandled case described
                // above.
                20 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "风格转换"
                    findViewById<TextView>(R.id.functional_display_message).text = "转换图片风格，打造艺术效果"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_fgzh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_fgzh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                21 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片增强"
                    findViewById<TextView>(R.id.functional_display_message).text = "提升图片质量，打造大片质感"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_txzq/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_txzq/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                22 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像特效"
                    findViewById<TextView>(R.id.functional_display_message).text = "多种风格特效，自拍更吸睛"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxtx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                // This branch sets only the two texts. The animation view keeps whatever the
                // layout gives it, and onResume still calls playAnimation on it.
                23 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片评分"
                    findViewById<TextView>(R.id.functional_display_message).text = "AI智能打分，精确解析图片质量"
                }
                24 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片超分辨率"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损放大优化，图片瞬间清晰"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_tpcfbl/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpcfbl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                25 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片流动"
                    findViewById<TextView>(R.id.functional_display_message).text = "让图片动起来，焕发自然活力"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_tpld/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpld/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
            }
            // The back icon closes the screen without asking for permission or opening the picker.
            ClickHelper.bindClick(findViewById<ImageView>(R.id.functional_display_back), object : ClickHelper.Callback {
                override fun onClick() {
                    finish()
                }
            })
            // The use button starts the chain described in requestStoragePermission; the picker is
            // not opened directly from this tap.
            ClickHelper.bindClick(findViewById<TextView>(R.id.tv_functional_display_immediate_use), object : ClickHelper.Callback {
                override fun onClick() {
                    requestStoragePermissionStatic(this@FunctionalDisplayActivity)
                }
            })
        }


    }
}
