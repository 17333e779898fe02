/*
 * Runs a back-camera capture screen for photo translation. initViews wires the grid, flash, album,
 * shutter and language controls, and initCamera creates the single-thread executor and the display
 * listener, then calls startCamera if camera permission is held. startCamera binds preview,
 * capture and analysis use cases to the fragment lifecycle; onPause unbinds them and onResume
 * rebinds after a pause. A shutter press saves one photo through takePhoto, whose callback passes
 * the path list to startTranslation. An album pick returns through onActivityResult. Both routes
 * launch ImageTranslateActivity with the same language extras from fromLang, toLang, fromText and
 * toText, which only the language dialog changes.
 */
package com.solvivel.ui.widget.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.solvivel.ui.widget.base.BaseViewModelFragment
import com.obvovel.xcvzxvare.reqrwerw.TranslationViewModel
import com.yl.account.nnjz.R
import extlib.viewmodel.ext.owner.lifecycle.android.ViewModelHelper.getViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import toolkit.file.common.util.image.createImageFile
import common.permission.core.util.PermissionUtils
import common.permission.core.util.PermissionUtils.cameraPermissions
import common.permission.core.util.PermissionUtils.checkPermission
import common.permission.core.util.PermissionUtils.storagePermissions
import common.permission.core.util.PermissionUtils.withStoragePermission
import commonlib.tools.util.app.ClickHelper
import common.ui.core.core.StatusBarHelper

class CameraTranslateFragment : BaseViewModelFragment<TranslationViewModel>() {

    /**
     * Every assignment runs FlashModeObserver.afterChange, even when the value is unchanged, and
     * afterChange calls requireView to swap the flash icon. So this may only be written while the
     * view exists; the initial FLASH_MODE_OFF given to the delegate is stored without that
     * callback.
     */
    private var flashMode: Int by FlashModeObserver(ImageCapture.FLASH_MODE_OFF, this)

    /**
     * Filled in asynchronously by startCamera's listener and null until the provider future
     * completes, so onPause's unbindAll does nothing before then.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Rebuilt on each startCamera run. takePhoto throws while it is still null, and both the flash
     * button and the display listener update it in place.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Set in onPause so that onResume rebinds only after a real pause; the first bind comes from
     * initCamera.
     */
    private var cameraPaused = false
    /**
     * Created on the first language-button click and reused for later clicks.
     */
    private var languageDialog: WheelPickerDialog? = null

    /**
     * Created in initCamera and shut down in onDestroyView; it runs both the frame analyzer and
     * the capture-saved callbacks.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Id of the display that shows the preview, read after layout. It stays 0 until that posted
     * read runs, and the display listener ignores changes on any other id.
     */
    private var displayId: Int = 0

    private var preview: Preview? = null

    // 保存所有拍摄的照片
    private var photoPaths = mutableListOf<String>()

    /**
     * Language codes sent as the from/to extras, paired with the display labels below. Both pairs
     * keep these defaults until the language dialog's confirm listener overwrites them.
     */
    private var fromLang = "auto"
    private var toLang = "en"
    private var fromText = "自动检测"
    private var toText = "英语"

    /**
     * Lazy so the activity is looked up only after the fragment is attached; it is first used in
     * initCamera.
     */
    private val displayManager by lazy {
        requireActivity().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}

        // Keeps ImageCapture's target rotation in step with the preview's display, so later
        // captures use the current rotation; preview and analysis keep the rotation they were
        // built with until the next startCamera.
        override fun onDisplayChanged(displayId: Int) {
            view?.findViewById<PreviewView>(R.id.camera_view)?.let { view ->
                if (displayId == this@CameraTranslateFragment.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                    imageCapture?.targetRotation = view.display.rotation
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /**
         * 相册返回数据
         * 调用结果页面 ImageTranslateActivity
         */
        if (requestCode == 700 && resultCode == 701 && data != null) {
            val request = data.getParcelableExtra<PhotoTranslationRequest>("photos")!!
            startActivityForResult(
                Intent(
                    requireContext(),
                    ImageTranslateActivity::class.java
                )
                    .putExtra("photos", request) //     页面数据
                    .putExtra("contentType", 4)
                    .putExtra("from", fromLang)  //     原始语言 code
                    .putExtra("to", toLang)      //     目标语言 code
                    .putExtra("fromTxt", fromText) //   原始语言名称
                    .putExtra("toTxt", toText),   //    目标语言名称
                998
            )
        }

        /**
         * 权限请求返回后，重新打开相册
         */
        if (requestCode == PermissionUtils.requestCode()) {
            withStoragePermission {
                startActivityForResult(
                    Intent(
                        requireContext(),
                        PhotoSelectActivity::class.java
                    ).putExtra("contentType", 4),
                    700
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_translat
    }

    override fun initViews() {
        StatusBarHelper.setupTitleBar(requireActivity(), requireView().findViewById(R.id.ly_top_title))
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        // 初始化相机
        initCamera()

        /**
         * 开关网格按钮
         */
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        // Grid state lives in the button's isSelected flag, where true means the grid is shown.
        // Each click sets the icon and grid visibility for the opposite state, then flips the
        // flag. For example, starting from false the grid becomes visible and the flag becomes
        // true.
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril)
                    .setImageResource(R.mipmap.icon_camera_select)
                requireView().findViewById<GridLayout>(R.id.gridview).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril)
                    .setImageResource(R.mipmap.icon_camera_gril)
                requireView().findViewById<GridLayout>(R.id.gridview).visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                !requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }

        /**
         * 闪光灯切换按钮
         */
        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Toggles between OFF and ON only; any other mode, such as auto, counts as on and goes
            // to OFF. writeFlashMode refreshes the icon, the value is pushed to the bound
            // ImageCapture, and startCamera reads it for the next build.
            if (readFlashMode() != ImageCapture.FLASH_MODE_OFF) {
                writeFlashMode(ImageCapture.FLASH_MODE_OFF)
            } else {
                writeFlashMode(ImageCapture.FLASH_MODE_ON)
            }
            imageCapture?.flashMode = readFlashMode()
        }

        // 绑定 相册 点击
        ClickHelper.bindClick(
            requireView().findViewById<TextView>(R.id.album_button),
            object : ClickHelper.Callback {
                override fun onClick() {
                    openAlbum()
                }
            })

        /**
         * 拍摄按钮
         */
        ClickHelper.bindClick(
            requireView().findViewById<ImageView>(R.id.take_photo_button),
            object : ClickHelper.Callback {
                override fun onClick() {
                    // Captures only when camera permission is already held. Otherwise the
                    // permission callback starts the camera but takes no photo, so the user must
                    // press again.
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // 清空之前的照片列表
                        photoPaths = mutableListOf()
                        takePhoto()
                    } else {
                        requestCameraPermission()
                    }
                }
            })

        /**
         * 翻译弹窗
         */
        ClickHelper.bindClick(
            requireView().findViewById<RelativeLayout>(R.id.ly_translation),
            object : ClickHelper.Callback {
                override fun onClick() {

                    if (languageDialog == null) {
                        languageDialog = WheelPickerDialog(requireActivity(), viewModel)
                    }

                    // 显示语言选择弹窗
                    languageDialog!!.show(requireActivity().supportFragmentManager)

                    // The listener is set after every show. On confirm it stores the codes and
                    // labels used by both launch paths and updates the two labels on the language
                    // button.
                    languageDialog!!.setOnConfirmListener { mfrom, mto, mfromTxt, mtoTxt ->

                        this@CameraTranslateFragment.fromLang = mfrom
                        this@CameraTranslateFragment.toLang = mto
                        this@CameraTranslateFragment.fromText = mfromTxt
                        this@CameraTranslateFragment.toText = mtoTxt

                        // 更新 界面上 选择翻译 的语言名称
                        requireView().findViewById<TextView>(R.id.tv_form).text = mfromTxt
                        requireView().findViewById<TextView>(R.id.tv_to).text = mtoTxt
                    }
                }
            })
    }
    /**
     * 启动相机，配置预览、拍摄、闪光灯和旋转方向
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The provider future completes asynchronously. Its listener runs on the main executor
        // because CameraX binding and view access must happen on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        cameraProviderFuture.addListener({
            // If the provider lookup is interrupted or fails, a toast is shown and the camera
            // stays unbound.
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            // Display is null until the view is attached; rotation then falls back to
            // Surface.ROTATION_0.
            val rotation =
                requireView().findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: Surface.ROTATION_0

            val provider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // 预览配置
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()
            // 拍摄配置
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(readFlashMode())
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            // 分析 帧
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                .build()
                .also {
                    it.setAnalyzer(cameraExecutor, RotationAnalyzer)
                }
            imageAnalysis.setAnalyzer(cameraExecutor, RotationAnalyzer)

            // Unbinding first lets repeated calls from the permission callback or from onResume
            // bind afresh, without use cases left from an earlier bind.
            provider.unbindAll()
            try {
                // 将 图片处理，相机，绑定到 生命周期
                provider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview!!,
                    imageCapture!!,
                    imageAnalysis
                )
                // The surface provider is attached only after binding succeeds; if binding throws,
                // the catch logs and no surface provider is set.
                preview?.setSurfaceProvider(
                    requireView().findViewById<PreviewView>(R.id.camera_view).surfaceProvider
                )
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(requireActivity()))
    }


    private fun initCamera() {
        // Single thread keeps analyzer calls and capture callbacks off the main thread and in
        // order; shut down in onDestroyView.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers display callbacks on the calling thread's looper, which is the
        // main thread here; the listener is unregistered in onDestroy.
        displayManager.registerDisplayListener(displayListener, null)
        // Writing OFF also sets the starting flash icon through the delegate, because afterChange
        // runs on every write.
        writeFlashMode(ImageCapture.FLASH_MODE_OFF)
        // Posted because the PreviewView has no display until it is attached.
        requireView().findViewById<PreviewView>(R.id.camera_view).post {
            displayId =
                requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
        }

        // Without permission the camera stays off until a shutter press requests it.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }

    override fun createViewModel(): TranslationViewModel {
        return getViewModel(TranslationViewModel::class, null, null)
    }

    override fun initObservers() {

    }

    override fun onEnterPage() {
        
    }

    /**
     * 申请相机权限，通过后启动相机
     */
    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        checkPermission(
            requireActivity(),
            true,
            cameraPermissions(),
            1
        ) {
            startCamera()
        }
    }

    /**
     * 拍摄存底 路径
     */
    private fun takePhoto() {

        // Throws if called before startCamera has built the capture use case, for example while
        // the provider future is still pending.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // Leaves the saved image unmirrored, which matches the back camera.
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false
        }

        val photoFile = requireContext().createImageFile(
            "${System.currentTimeMillis()}.png",
        )

        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(photoFile)
                .setMetadata(metadata)
                .build()

        // Saving and both callbacks run on cameraExecutor, not on the main thread.
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // Failures are only logged; no translation page opens and photoPaths stays empty.
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Switches to the UI thread before touching photoPaths and starting an
                    // activity; nothing is done once the fragment has left its activity.
                    activity?.runOnUiThread {
                        // Covers a fragment that was detached between capture and save, where
                        // requireContext in startTranslation would throw.
                        if (!isAdded) return@runOnUiThread
                        // 保存照片路径后跳转翻译页面
                        photoPaths.add(photoFile.absolutePath)
                            startTranslation()
                    }
                }
            }
        )
    }


    /**
     * 打开 相册页面
     */
    @SuppressLint("CheckResult")
    private fun openAlbum() {
        checkPermission(
            requireActivity(),
            true,
            storagePermissions(),
            2
        ) {
            // Request code 700 is the one onActivityResult matches, together with result code 701.
            startActivityForResult(
                Intent(
                    requireContext(),
                    PhotoSelectActivity::class.java,
                ).putExtra("contentType", 4)
                , 700
            )
        }
    }

    /**
     * 将照片路径跳转 到 ImageTranslateActivity 页面
     */
    private fun startTranslation() {

        // The timestamp only feeds the title, which is the fixed prefix followed directly by the
        // formatted date-time with no separator.
        val timestamp = System.currentTimeMillis()
        val request = PhotoTranslationRequest(
            photoPaths = photoPaths,
            publishTitle = "拍照翻译${formatTimestamp(timestamp)}"
        )
        startActivityForResult(
            Intent(requireContext(), ImageTranslateActivity::class.java) //    启动目标 activity
                .putExtra("photos", request) //     页面数据
                .putExtra("contentType", 4)
                .putExtra("from", fromLang)  //     原始语言 code
                .putExtra("to", toLang)      //     目标语言 code
                .putExtra("fromTxt", fromText) //   原始语言名称
                .putExtra("toTxt", toText),   //    目标语言名称
            998
        )
    }

    /**
     * Formats in the default time zone and locale as year-month-day plus 24-hour
     * hour:minute:second. The calendar round trip returns the same instant as date.
     */
    private fun formatTimestamp(timestamp: Long): String {
        val date = Date(timestamp)
        val calendar = GregorianCalendar()
        calendar.time = date
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(calendar.time)
    }

    /**
     * Every write goes through the delegated property, so each call also refreshes the flash icon.
     */
    private fun writeFlashMode(mode: Int) {
        flashMode = mode
    }

    private fun readFlashMode(): Int {
        return flashMode
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in initCamera.
        displayManager.unregisterDisplayListener(displayListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the executor's creation in initCamera.
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        cameraPaused = true
        // Releases the camera while paused; cameraProvider stays set so that onResume can rebind
        // through startCamera.
        cameraProvider?.unbindAll()
    }

    override fun onResume() {
        super.onResume()
        // Skips the first resume, when initCamera has already started the camera; the flag is
        // cleared even if permission is missing.
        if (cameraPaused) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            cameraPaused = false
        }
    }

}
