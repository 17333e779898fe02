package com.obvovel.xcvzxvare.reqrwerw

import androidx.lifecycle.MutableLiveData
import app.data.core.repository.TranslationDataSource
import com.uwtyetx.xnhdes.ioeuyes.Language
import com.bookkeeping.data.bean.TranslationResponse
import com.app.network.model.result.ApiResult
import com.obvovel.xcvzxvare.reqrwerw.tetrejsj.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationViewModel(private val translationDataSource: TranslationDataSource) : BaseViewModel() {

    val languages = MutableLiveData<List<Language>>()
    var error: MutableLiveData<Boolean> = MutableLiveData()
        private set

    val translation = MutableLiveData<TranslationResponse>()

    fun loadLanguages() = launch {
        // Each call sets the list on the same LiveData object, so observers subscribed before or
        // after this call receive it.
        val tempLanguages = ArrayList<Language>()

        // Blank entries pad both ends of the list
        tempLanguages.add(Language("",""))
        tempLanguages.add(Language("自动检测","auto"))
        tempLanguages.add(Language("英语","en"))
        tempLanguages.add(Language("中文","zh"))
        tempLanguages.add(Language("日语","jp"))
        tempLanguages.add(Language("韩语","kor"))
        tempLanguages.add(Language("葡萄牙语","pt"))
        tempLanguages.add(Language("法语","fra"))
        tempLanguages.add(Language("德语","de"))
        tempLanguages.add(Language("意大利语","it"))
        tempLanguages.add(Language("西班牙","spa"))
        tempLanguages.add(Language("俄语","ru"))
        tempLanguages.add(Language("荷兰语","nl"))
        tempLanguages.add(Language("马来语","may"))
        tempLanguages.add(Language("瑞典语","swe"))
        tempLanguages.add(Language("印尼语","id"))
        tempLanguages.add(Language("波兰语","pl"))
        tempLanguages.add(Language("罗马尼亚语","rom"))
        tempLanguages.add(Language("土耳其语","tr"))
        tempLanguages.add(Language("希腊语","el"))
        tempLanguages.add(Language("匈牙利语","hu"))
        tempLanguages.add(Language("",""))
        languages.value = tempLanguages
    }


    fun translate(accessToken: String, parts: HashMap<String, RequestBody>,imagePart: MultipartBody.Part) = launch {
        // Only the data-source call runs on IO. The results are assigned with value, which LiveData
        // accepts only on the main thread, after returning to the launch context.
        val result = withContext(Dispatchers.IO) { translationDataSource.translate(accessToken,parts, imagePart) }
        // Results other than Success and ErrorMessage leave both LiveData values unchanged.
        if (result is ApiResult.Success) {
            translation.value = result.data
        } else if (result is ApiResult.ErrorMessage) {
            // This method never resets error to false.
            error.value = true
        }
    }


}
