/*
 * Displays a picked image and lets the user switch between it and seven generated styles, then
 * save whichever one is selected. Every style tile writes the shared styleIndex first;
 * showStylePreview, generateStyleImage, loadStyleBitmap and saveCurrentImage all read that value
 * rather than taking a parameter. A style with no cached bitmap goes through a chain: the image is
 * compressed, the compressed bytes are encoded to a string, and that string is sent to Gate with a
 * style name. The reply is decoded into a bitmap, cached in the field for that index and shown.
 * Dialogs are created lazily and reused, and every callback returns to the main thread before
 * touching them.
 */
package com.obmetia.arewrw.vxareere.mxheheses.terejsj

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.bumptech.glide.Glide
import com.yl.account.nnjz.R

import java.io.File

import com.data.core.core.data.EncodeUtil
import app.visual.api.GateCallback
import app.visual.api.Gate
import com.data.core.core.data.ImageUtil
import common.util.core.tools.ListStore
import com.data.core.core.data.dialog.FailDialog
import com.data.core.core.data.dialog.LoadingDialog
import com.data.core.core.data.dialog.SaveDialog
import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper
import common.ui.core.core.StatusBarHelper
import commonlib.core.util.app.AppUtils
import compress.core.core.CompressCallback
import compress.core.core.ImageCompressor

/**
 * Shows the picked image and eight tiles: the original (index 0) and seven styles (1-7). Each
 * style is generated through Gate on first pick, cached in its own field and saved on request.
 */
class PictureEditActivity : BaseActivity() {
    /**
     * Defaults to 1 and is replaced by the "type" extra when the intent carries it. It is only
     * forwarded unchanged as the first argument of Gate.setup.
     */
    private var imageType = 1

    /**
     * 当前选择的风格
     */
    private var styleIndex = 0

    /**
     * 改造好的图片
     */
    private var pixarImage: Bitmap? = null //皮克斯
    /**
     * Together with pixarImage, these caches map to style indexes as follows: 1 pixar, 2
     * cartoon3d, 3 angel, 4 demon, 5 amcartoon, 6 bopu, 7 ukiyoe. The declaration order does not
     * follow the indexes. A null field means that style has not been generated yet.
     */
    private var angelImage: Bitmap? = null //天使
    private var ukiyoeImage: Bitmap? = null //浮世绘
    private var demonImage: Bitmap? = null //恶魔
    private var bopuImage: Bitmap? = null //波普
    private var cartoon3dImage: Bitmap? = null //3d动画
    private var amcartoonImage: Bitmap? = null //美漫卡通

    /**
     * Stays null when the intent has no "imageUri" extra. The same string feeds the Glide
     * previews, the compressor input and the save of the original at index 0.
     */
    private var imageUri: String? = null
    private var loadingDialog: LoadingDialog? = null
    private var successDialog: SaveDialog? = null

    /**
     * Resolves the intent extras before any view loads imageUri, since both Glide calls below read
     * the field as it stands at that moment.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rootLayout: RelativeLayout = findViewById(R.id.rl_picture_bbfx_all)
        StatusBarHelper.setupTitleBar(this@PictureEditActivity, rootLayout)
        //获取图片类型
        if (null != intent) {
            //Intent数据不为空
            imageType = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }

        Glide.with(this@PictureEditActivity).load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        // This second load fills the original-image tile rather than the main preview, with a
        // placeholder shown until it arrives.
        Glide.with(this@PictureEditActivity).load(imageUri)
            .placeholder(R.mipmap.bbfx_img)
            .into(findViewById<ImageView>(R.id.iv_picture_rxtx_yuantu))
        // The screen opens on the original, so only selection marker 0 is made visible.
        styleIndex = 0
        updateStyleSelection()

        ClickHelper.bindClick(findViewById(R.id.tv_picture_bbfx_save), object : ClickHelper.Callback {
            override fun onClick() {
                // saveCurrentImage runs only inside the block handed to loadGGIn, so the save
                // happens whenever that block is invoked.
                loadGGIn {
                    saveCurrentImage()
                }
            }
        })

        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener {
            finish()
        }

        val yuantu = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_yuantu)
        ClickHelper.bindClick(yuantu, object : ClickHelper.Callback {
            override fun onClick() {
                // Every tile writes its index before calling showStylePreview, because that method
                // and everything downstream read styleIndex instead of taking an argument.
                styleIndex = 0
                showStylePreview()
            }
        })

        val prs = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_prs)
        ClickHelper.bindClick(prs, object : ClickHelper.Callback {
            override fun onClick() {
                styleIndex = 1
                showStylePreview()
            }
        })

        val dkt = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_3dkt)
        ClickHelper.bindClick(dkt, object : ClickHelper.Callback {
            override fun onClick() {
                styleIndex = 2
                showStylePreview()
            }
        })

        val tian = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_tianshi)
        ClickHelper.bindClick(tian, object : ClickHelper.Callback {
            override fun onClick() {
                styleIndex = 3
                showStylePreview()
            }
        })

        val emo = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_emo)
        ClickHelper.bindClick(emo, object : ClickHelper.Callback {
            override fun onClick() {
                styleIndex = 4
                showStylePreview()
            }
        })

        val mm = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_mmf)
        ClickHelper.bindClick(mm, object : ClickHelper.Callback {
            override fun onClick() {
                styleIndex = 5
                showStylePreview()
            }
        })

        val bpf = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_bpf)
        ClickHelper.bindClick(bpf, object : ClickHelper.Callback {
            override fun onClick() {
                styleIndex = 6
                showStylePreview()
            }
        })


        val fsh = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_fsh)
        ClickHelper.bindClick(fsh, object : ClickHelper.Callback {
            override fun onClick() {
                styleIndex = 7
                showStylePreview()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_edit_layout
    }

    override fun initData() {

    }

    /**
     * clearPreview runs first, so the selection marker moves and the old preview is replaced even
     * when the bitmap still has to be generated. For index 0 the original URI is reloaded. For
     * 1–7, a cached bitmap is shown at once; otherwise generateStyleImage starts a request and
     * returns without waiting.
     */
    private fun showStylePreview() {
        clearPreview()
        when (styleIndex) {
            0 -> {
                Glide.with(this@PictureEditActivity).load(imageUri)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            1 -> {
                if (pixarImage == null) {
                    generateStyleImage()
                    return
                }
                Glide.with(this@PictureEditActivity).load(pixarImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
            2 -> {
                if (cartoon3dImage == null) {
                    generateStyleImage()
                    return
                }
                Glide.with(this@PictureEditActivity).load(cartoon3dImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
            3 -> {
                if (angelImage == null) {
                    generateStyleImage()
                    return
                }
                Glide.with(this@PictureEditActivity).load(angelImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
            4 -> {
                if (demonImage == null) {
                    generateStyleImage()
                    return
                }
                Glide.with(this@PictureEditActivity).load(demonImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
            5 -> {
                if (amcartoonImage == null) {
                    generateStyleImage()
                    return
                }
                Glide.with(this@PictureEditActivity).load(amcartoonImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
            6 -> {
                if (bopuImage == null) {
                    generateStyleImage()
                    return
                }
                Glide.with(this@PictureEditActivity).load(bopuImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
            7 -> {
                if (ukiyoeImage == null) {
                    generateStyleImage()
                    return
                }
                Glide.with(this@PictureEditActivity).load(ukiyoeImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
        }
    }

    /**
     * Exactly one of the eight markers is visible for styleIndex 0–7. Any other value hides them
     * all.
     */
    private fun updateStyleSelection() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (styleIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (styleIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (styleIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (styleIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (styleIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (styleIndex == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_6).visibility =
            if (styleIndex == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_7).visibility =
            if (styleIndex == 7) View.VISIBLE else View.GONE
    }

    /** 生成风格化图片 */
    private fun generateStyleImage() {
        // The loading dialog is shown before the style name is checked, so even the early return
        // below goes through endLoading to close it.
        showLoadingDialog()
        var styleName = ""

        // The style name is chosen here from styleIndex at request time. For example, index 5
        // sends "amcartoon" to Gate.
        when (styleIndex) {
            1 -> {
                styleName = "pixar"
            }
            2 -> {
                styleName = "3d_cartoon"
            }
            3 -> {
                styleName = "angel"
            }
            4 -> {
                styleName = "demon"
            }
            5 -> {
                styleName = "amcartoon"
            }
            6 -> {
                styleName = "bopu_cartoon"
            }
            7 -> {
                styleName = "ukiyoe_cartoon"
            }
        }
        // No style name is set for index 0 or for any value outside 1–7. Such a call shows
        // FailDialog and sends nothing. In the code shown, this method is called only from
        // branches 1–7.
        if (styleName.isNullOrEmpty()) {
            endLoading(false)
            return
        }
        // The compressor works on the image that ImageUtil resolves from imageUri. Gate only ever
        // receives the compressed file, never the original.
        val compressor: ImageCompressor = ImageCompressor.with(
            this@PictureEditActivity, ImageUtil.resolveImage(
                imageUri
            )
        )
        compressor.setThreshold(4)
        compressor.setListener(object : CompressCallback() {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                val bytes = ImageUtil.readImage(file?.absolutePath)
                // The compressed file's bytes are encoded into one string, which Gate receives as
                // its second argument.
                val base64str: String = EncodeUtil.encode(bytes)
                val gate = Gate()
                gate.setup(
                    imageType,
                    base64str,
                    "",
                    "",
                    -1,
                    styleName,
                    object : GateCallback {
                        // runOnUiThread keeps the dialog and view work on the main thread,
                        // whichever thread Gate calls back on. endLoading(true) closes the loading
                        // dialog without a failure dialog before the result is decoded.
                        override fun onResult(img: String?) {
                            runOnUiThread {
                                endLoading(true)

                                // 显示生成的风格化图片
                                loadStyleBitmap(img)
                            }
                        }

                        override fun onError() {
                            runOnUiThread {
                                endLoading(false)
                            }
                        }

                    })
            }

            // A compression failure ends the same way as a Gate error: FailDialog is shown and the
            // loading dialog is closed.
            override fun onError(e: Throwable) {
                runOnUiThread {
                    endLoading(false)
                }
            }
        })
    }

    private fun clearPreview() {
        updateStyleSelection()
        // This load is issued before the new image is chosen. It gives the preview view a fresh
        // Glide request whether or not a cached bitmap or a generated one follows.
        Glide.with(this@PictureEditActivity).load("")
            .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
    }

    /**
     * Routes the save by styleIndex. Index 0 re-reads the original, and 1–7 pass the matching
     * cached bitmap, which is null if that style was never generated successfully.
     */
    private fun saveCurrentImage() {
        when (styleIndex) {
            // Saving the original writes a copy and scans it. Unlike styled images, it is not
            // added to the "templates" list. An original that can't be read fails like saveBitmap.
            0 -> {
                try {
                    val filePath: String = ImageUtil.saveBitmapToFile(
                        ImageUtil.toBitmap(
                            ImageUtil.readImage(
                                imageUri
                            )
                        ), this@PictureEditActivity
                    )
                    this@PictureEditActivity.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$filePath")
                        )
                    )

                    showSaveSuccess()
                } catch (exception: java.lang.Exception) {
                    exception.printStackTrace()
                    AppUtils.showToast("保存失败")
                }
            }

            1 -> {
                saveBitmap(pixarImage)
            }

            2 -> {
                saveBitmap(cartoon3dImage)
            }

            3 -> {
                saveBitmap(angelImage)
            }

            4 -> {
                saveBitmap(demonImage)
            }

            5 -> {
                saveBitmap(amcartoonImage)
            }

            6 -> {
                saveBitmap(bopuImage)
            }

            7 -> {
                saveBitmap(ukiyoeImage)
            }
        }
    }

    /**
     * A null bitmap only shows a toast asking the user to regenerate, and nothing is written. Any
     * exception thrown while saving, scanning or updating the list is caught and turned into the
     * "save failed" toast.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val filePath: String? = ImageUtil.saveBitmapToFile(
                    bitmap, this@PictureEditActivity
                )
                this@PictureEditActivity.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$filePath")
                    )
                )


                //如果存在
                // The newest saved path goes first, so the list runs newest to oldest. A missing
                // or empty list starts over with just this path.
                var list: MutableList<String> = ListStore.getDataList<String>("templates")
                if (list != null && list.size > 0) {
                    // If saveBitmapToFile returned null, the !! throws here. The catch below then
                    // shows the save-failed toast instead of recording a path.
                    list.add(0, filePath!!)
                } else {
                    list = ArrayList<String>()
                    list.add(filePath!!)
                }
                // The whole list is written back under the same "templates" key, replacing the
                // stored one. For example, with a stored list [b, a], saving c stores [c, b, a].
                ListStore.setDataList(
                    "templates",
                    list
                )

                showSaveSuccess()
            } else {
                AppUtils.showToast("图像合成失败，请重新合成")
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            AppUtils.showToast("保存失败")
        }
    }

    /**
     * On failure a new FailDialog is shown each time. The loading dialog is dismissed only if it
     * was ever created and is still showing, so calling this twice, or before any loading, is
     * harmless.
     */
    private fun endLoading(succeeded: Boolean) {
        if (!succeeded) {
            FailDialog(this@PictureEditActivity).show()
        }
        if (loadingDialog == null) {
            return
        }
        if (loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * One LoadingDialog instance is created on first use and shown again on later requests.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this@PictureEditActivity)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * Like the loading dialog, a single SaveDialog is built once and reused for every successful
     * save of either the original or a style.
     */
    private fun showSaveSuccess() {
        if (successDialog == null) {
            successDialog = SaveDialog(
                this@PictureEditActivity
            )
        }
        successDialog!!.show()
    }

    /**
     * Decodes the string returned by Gate with EncodeUtil, turns it into a bitmap, stores it in
     * the field for the current styleIndex and shows it in the preview. Later picks of that style
     * then skip generation. For index 0 or any other value, nothing is stored or shown.
     */
    private fun loadStyleBitmap(encodedImage: String?) {
        when (styleIndex) {
            1 -> {
                pixarImage = ImageUtil.toBitmap(
                    EncodeUtil.decode(
                        encodedImage
                    )
                )
                Glide.with(this@PictureEditActivity).load(
                    pixarImage
                ).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            2 -> {
                cartoon3dImage = ImageUtil.toBitmap(
                    EncodeUtil.decode(
                        encodedImage
                    )
                )
                Glide.with(this@PictureEditActivity).load(
                    cartoon3dImage
                ).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            3 -> {
                angelImage = ImageUtil.toBitmap(
                    EncodeUtil.decode(
                        encodedImage
                    )
                )
                Glide.with(this@PictureEditActivity).load(angelImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            4 -> {
                demonImage = ImageUtil.toBitmap(
                    EncodeUtil.decode(
                        encodedImage
                    )
                )
                Glide.with(this@PictureEditActivity).load(demonImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            5 -> {
                amcartoonImage = ImageUtil.toBitmap(
                    EncodeUtil.decode(
                        encodedImage
                    )
                )
                Glide.with(this@PictureEditActivity).load(amcartoonImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            6 -> {
                bopuImage = ImageUtil.toBitmap(
                    EncodeUtil.decode(
                        encodedImage
                    )
                )
                Glide.with(this@PictureEditActivity).load(bopuImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            7 -> {
                ukiyoeImage = ImageUtil.toBitmap(
                    EncodeUtil.decode(
                        encodedImage
                    )
                )
                Glide.with(this@PictureEditActivity).load(ukiyoeImage)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
        }
    }
}
