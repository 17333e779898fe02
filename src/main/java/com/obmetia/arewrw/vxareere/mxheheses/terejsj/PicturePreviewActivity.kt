/*
 * Shows a picture named by the intent's imageUri, turns it into a video through compression,
 * encoding and a Gate callback, and then plays that video on a loop in place of the picture.
 * initData reads the extras, starts generateVideo and binds the save and close buttons. The
 * callbacks of generateVideo switch to the UI thread, where endLoading and loadVideo run.
 * loadVideo stores the decoded file in videoFile, which onRestart uses to resume playback and
 * saveVideo copies to the gallery. Dialogs are created lazily and reused, and views are fetched
 * through findCachedViewById.
 */
package com.obmetia.arewrw.vxareere.mxheheses.terejsj

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.app.main.feature.ui.widget.CustomVideoView
import com.yl.account.nnjz.R
import compress.core.core.CompressCallback
import compress.core.core.ImageCompressor
import app.login.wxauth.loadGGIn
import com.bumptech.glide.Glide
import com.data.core.core.data.EncodeUtil
import com.data.core.core.data.ImageUtil
import app.visual.api.Gate
import app.visual.api.GateCallback
import com.data.core.core.data.dialog.FailDialog
import com.data.core.core.data.dialog.LoadingDialog
import com.data.core.core.data.dialog.SaveDialog
import commonlib.tools.util.app.ClickHelper
import commonlib.core.util.app.AppUtils
import common.ui.core.core.StatusBarHelper
import java.io.File
import java.util.HashMap

class PicturePreviewActivity : BaseActivity() {

    /**
     * Null when the intent lacks the extra; it is passed both to Glide and to
     * ImageUtil.resolveImage.
     */
    private var imageUri: String? = null
    private var successDialog: SaveDialog? = null
    /**
     * Created on first lookup; it maps view ids to views found by findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Defaults to 1 here and as the intent default; it is handed unchanged to Gate().setup.
     */
    private var mediaType: Int = 1
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays null until loadVideo runs; while null, onRestart skips playback and saveVideo shows
     * its failure toast.
     */
    private var videoFile: File? = null

    override fun getLayoutId(): Int = R.layout.activity_picture_preview

    override fun initViews() {

    }

    override fun initData(bundle: Bundle?) {
        StatusBarHelper.setupTitleBar(this, findCachedViewById(R.id.rl_picture_hzp_all) as RelativeLayout)
        intent?.let {
            // The extras must be read before generateVideo, which depends on imageUri and
            // mediaType.
            mediaType = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }
        // The loading dialog goes up before Glide starts loading, so the still picture shows
        // beneath it while the video is produced.
        generateVideo()

        Glide.with(this)
            .load(imageUri)
            .into(findCachedViewById(R.id.iv_picture_hzp_picture) as ImageView)

        ClickHelper.bindClick(findCachedViewById(R.id.tv_picture_hzp_save) as TextView, object : ClickHelper.Callback {
            override fun onClick() {
                // Saving runs only through the ad hook loadGGIn, never straight from the
                // click.
                loadGGIn {
                    saveVideo()
                }
            }
        })
        (findCachedViewById(R.id.iv_picture_hzp_close) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Resumes the video after the activity comes back from being stopped; it does nothing if no
     * video was ever loaded.
     */
    override fun onRestart() {
        super.onRestart()
        if(videoFile == null){
            return
        }
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).setVideoPath(videoFile?.absolutePath)
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).start()
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).setOnCompletionListener(VideoLoopListener)
    }

    /**
     * Pauses the video view unconditionally, even if it has no path set yet.
     */
    override fun onPause() {
        super.onPause()
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).pause()
    }

    // Compresses the picture, uploads it encoded and plays the returned video.
    private fun generateVideo() {
        showLoading()
        // The threshold of 4 is passed through to ImageCompressor as is.
        ImageCompressor.with(this, ImageUtil.resolveImage(imageUri)).setThreshold(4).setListener(object : CompressCallback() {
            override fun onStart() {

            }

            override fun onSuccess(file: File?) {
                // A null file passes a null path to readImage.
                val base = EncodeUtil.encode(ImageUtil.readImage(file?.absolutePath))
                // Only mediaType and the encoded image carry data; the other arguments are empty
                // strings and -1.
                Gate().setup(mediaType, base, "", "",
                    -1, "", object : GateCallback {
                        override fun onResult(result: String?) {
                            // Both Gate results and the compressor error are posted to the UI
                            // thread, because loadVideo and the dialogs touch views.
                            runOnUiThread (object : Runnable{
                                override fun run() {
                                    endLoading(true)
                                    loadVideo(result)
                                }
                            })
                        }

                        override fun onError() {
                            runOnUiThread (object : Runnable{
                                override fun run() {
                                    endLoading(false)
                                }
                            })
                        }
                    })
            }

            override fun onError(e: Throwable) {
                runOnUiThread (object : Runnable{
                    override fun run() {
                        endLoading(false)
                    }
                })
            }

        })
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }

    // Closes the loading dialog; on failure a FailDialog is shown first.
    private fun endLoading(succeeded: Boolean) {
        if(!succeeded){
            FailDialog(this).show()
        }
        // The dialog is dismissed only while it is showing.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * A single SaveDialog is created on first success and shown again on later saves.
     */
    private fun showSaveSuccess() {
        if (successDialog == null) {
            successDialog = SaveDialog(this)
        }
        successDialog?.show()
    }

    private fun loadVideo(encodedVideo: String?) {
        // The returned string is decoded with the same EncodeUtil used to encode the upload.
        videoFile = ImageUtil.toFile(EncodeUtil.decode(encodedVideo))
        (findCachedViewById(R.id.iv_picture_hzp_picture) as ImageView).visibility = View.GONE
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).visibility = View.VISIBLE
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).setVideoPath(videoFile?.absolutePath)
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).start()
        (findCachedViewById(R.id.sv_picture_hzp_video) as CustomVideoView).setOnCompletionListener(PreviewLoopListener)
    }

    private fun saveVideo() {
        // The elvis branch runs only when videoFile is null, because the if/else inside let always
        // yields Unit; a failed gallery save shows a different toast.
        videoFile?.let {
            if(ImageUtil.saveToGallery(this, it.absolutePath)){
                showSaveSuccess()
            }else{
                AppUtils.showToast("保存失败")
            }

        } ?: AppUtils.showToast("图像合成失败，请重新合成")
    }

    // Looks a view up once and caches it by id.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A view that is not found is cached as null, so it is looked up again on the next call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view

    }

}
