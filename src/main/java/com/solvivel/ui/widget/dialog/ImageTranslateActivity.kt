package com.solvivel.ui.widget.dialog

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import app.api.config.ApiClient
import com.bookkeep.app.ui.base.BaseVmActivity
import com.data.core.core.data.EncodeUtil
import com.obvovel.xcvzxvare.reqrwerw.TranslationViewModel
import com.yl.account.nnjz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * Translates the photo handed over under "photos" from language "from" to "to" (named "fromTxt"
 * and "toTxt"): asks the translation API for a token, sends the photo through
 * TranslationViewModel.translate and shows the translated picture and text; the scan progress
 * dialog (its spinner) is up while the requests run.
 */
class ImageTranslateActivity : BaseVmActivity<TranslationViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_image_translate

    override fun createViewModel(): TranslationViewModel = getViewModel()

    override fun initViews() {
        val request = intent.getParcelableExtra<PhotoTranslationRequest>("photos")!!
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = request.publishTitle
        findViewById<TextView>(R.id.tv_languages).text = "${intent.getStringExtra("fromTxt")} → ${intent.getStringExtra("toTxt")}"
        val progress = ScanProgressDialog().apply { type = 1 }
        progress.show(supportFragmentManager)
        viewModel.translation.observe(this) { result ->
            progress.dismiss()
            findViewById<TextView>(R.id.tv_result).text = result.text
            val picture = EncodeUtil.decode(result.image)
            findViewById<ImageView>(R.id.iv_result).setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.size))
        }
        viewModel.error.observe(this) {
            progress.dismiss()
            findViewById<TextView>(R.id.tv_result).text = "翻译失败，请重试"
        }

        val photo = File(request.photoPaths[0])
        val parts = hashMapOf(
            "from" to intent.getStringExtra("from").orEmpty().toRequestBody(),
            "to" to intent.getStringExtra("to").orEmpty().toRequestBody()
        )
        val image = MultipartBody.Part.createFormData("image", photo.name, photo.asRequestBody("image/*".toMediaTypeOrNull()))
        viewModel.launch {
            val token = try {
                withContext(Dispatchers.IO) { ApiClient(1).createService().getAccessToken().access_token.orEmpty() }
            } catch (e: Exception) {
                ""
            }
            viewModel.translate(token, parts, image)
        }
    }
}
