/*
 * Declares the app's HTTP API as a Retrofit interface: each suspend method maps to one endpoint,
 * and Retrofit builds the request from the annotations when the method is called from a coroutine.
 * Most calls use relative paths resolved against the client's base URL and return a BaseResponse
 * wrapper around the payload type. The two absolute URLs bypass the base URL. Parameters travel as
 * form fields, multipart parts, query strings, headers, path segments or serialized bodies, as
 * each annotation says.
 */
package app.api.config

import com.bookkeeping.data.bean.AccessTokenResponse
import com.bookkeeping.data.bean.AppVersionRequest
import com.bookkeeping.data.bean.BillBean
import com.bookkeeping.data.bean.BillStatistics
import com.bookkeeping.data.bean.BindMobileRequest
import com.bookkeeping.data.bean.BookItem
import com.bookkeeping.data.bean.ConfigInfo
import com.bookkeeping.data.bean.ConfigResponseData
import com.bookkeeping.data.bean.DateBean
import com.bookkeeping.data.bean.FeedbackRequest
import com.bookkeeping.data.bean.HomeBillBean
import com.bookkeeping.data.bean.LocalBillCommitBean
import com.bookkeeping.data.bean.PasswordData
import com.bookkeeping.data.bean.ResetPasswordRequest
import com.bookkeeping.data.bean.SecureMobileRequest
import com.bookkeeping.data.bean.SetPasswordRequest
import com.bookkeeping.data.bean.TranslationResponse
import com.bookkeeping.data.bean.UserInfo
import com.bookkeeping.data.bean.YearBillData
import com.common.network.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Without this annotation, Kotlin's Map<String, Any?> would show up to Java as a map with wildcard
 * types, and Retrofit rejects wildcard parameter types when it reads the interface.
 */
@JvmSuppressWildcards
interface ApiService {

    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    @FormUrlEncoded
    suspend fun phoneLogin(@FieldMap params: Map<String, Any?>): BaseResponse<UserInfo>

    /**
     * The phone number is sent as a single multipart part named phoneNumber. The caller builds the
     * RequestBody, so its content type is also up to the caller.
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    @Multipart
    suspend fun sendAuthSms(@Part("phoneNumber") phone: RequestBody): BaseResponse<Any>

    /**
     * Sends only the header map, with no request body. Every entry must be non-null, or Retrofit
     * throws while building the request.
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerTourist(@HeaderMap header: Map<String, Any>): BaseResponse<UserInfo>

    /**
     * Sends auth data in two places at once: the header map as headers and the params map as form
     * fields.
     */
    @POST("ntyyap/agmbrv/userAuth/wxAuth.json")
    @FormUrlEncoded
    suspend fun wxAuth(
        @HeaderMap header: Map<String, Any>,
        @FieldMap params: Map<String, Any?>
    ): BaseResponse<UserInfo>

    /**
     * Each map entry is appended as a query parameter. Null values throw here as well.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/page.json")
    suspend fun getPageBills(@QueryMap params: Map<String, Any?>): BaseResponse<List<BillBean>>

    /**
     * The bill is written as the request body by the converter configured on the Retrofit client.
     */
    @POST("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun saveAccountBooks(@Body bill: BillBean): BaseResponse<Any>

    /**
     * Takes the same BillBean shape as saveAccountBooks, but uses PUT and returns a HomeBillBean.
     */
    @PUT("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun updateAccountBooks(@Body bill: BillBean): BaseResponse<HomeBillBean>

    /**
     * The id is inserted into the path, so id 42 requests accountBooks/42.json.
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/{id}.json")
    suspend fun deleteBill(@Path("id") id: Long): BaseResponse<Any>

    @POST("ntyyap/agmbrv/user/books/create.json")
    suspend fun createBook(@Body bill: BookItem): BaseResponse<Any>

    /**
     * The month text and booksType are sent as two separate query parameters.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/monthlyList.json")
    suspend fun getMonthlyBills(@Query("month") month: String,@Query("booksType") booksType:Int): BaseResponse<HomeBillBean>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getConfigInfo(@Body bill: AppVersionRequest): BaseResponse<ConfigResponseData>

    @GET("ntyyap/agmbrv/user/accountBooks/statistics.json")
    suspend fun getStatistics(@QueryMap params: Map<String, Any?>): BaseResponse<BillStatistics>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body params: FeedbackRequest): BaseResponse<String>

    /**
     * Sends the token as the only form field.
     */
    @POST("ntyyap/agmbrv/user/writeOff.json")
    @FormUrlEncoded
    suspend fun writeOff(@Field("token") token: String): BaseResponse<Any>

    /**
     * An absolute URL here replaces the Retrofit base URL, so this call goes to Baidu (or to the
     * host app.translate.url sets, see ApiClient), whatever getServerUrl returns.
     */
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    @Multipart
    suspend fun translate(
        @Query("access_token") accessToken: String,
        @PartMap part: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part
    ): BaseResponse<TranslationResponse>

    /**
     * Unlike the other calls, this returns AccessTokenResponse without a BaseResponse wrapper. All
     * of its query parameters are fixed in the annotation, and it is the natural source of
     * translate's access_token.
     */
    @POST("https://aip.baidubce.com/oauth/2.0/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials")
    suspend fun getAccessToken(): AccessTokenResponse

    @POST("ntyyap/agmbrv/user/outAccount.json")
    suspend fun logoutAccount(@HeaderMap params: Map<String, Any?>): BaseResponse<UserInfo>

    @POST("ntyyap/agmbrv/userAuth/wxAuthBindMobile.json")
    suspend fun bindMobileWx(@HeaderMap headers: Map<String, Any?>,@Body params: BindMobileRequest): BaseResponse<UserInfo>

    /**
     * Here booksType is a Long in the path, whereas getMonthlyBills and getYearBills send it as an
     * Int query parameter.
     */
    @DELETE("ntyyap/agmbrv/user/books/delUserBooks/{booksType}.json")
    suspend fun deleteBooks(@Path("booksType") booksType: Long): BaseResponse<Any>

    /**
     * The token travels as a query parameter, not as a header.
     */
    @GET("ntyyap/agmbrv/user/books/list.json")
    suspend fun getBooks(@Query("token") token: String): BaseResponse<List<BookItem>>

    /**
     * The year fills the path segment, while booksType goes in the query string.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/yearBillList/{year}.json")
    suspend fun getYearBills(
        @Path("year") year: Int,
        @Query("booksType") booksType:Int
    ): BaseResponse<YearBillData>

    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): BaseResponse<List<ConfigInfo>>

    @GET("ntyyap/agmbrv/user/accountBooks/exportDataList.json")
    suspend fun exportData(@QueryMap params: Map<String, Any?>): BaseResponse<List<DateBean>>

    /**
     * Removes a single daily bill by putting its id in the path.
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/delDailyBill/{dailyBillId}.json")
    suspend fun deleteDailyBill(@Path("dailyBillId") id: Long): BaseResponse<Any>

    /**
     * Uploads a set of locally stored bills in one request body.
     */
    @POST("ntyyap/agmbrv/user/accountBooks/batchCreate.json")
    suspend fun batchCreateBills(@Body request: LocalBillCommitBean): BaseResponse<Any>

    //privacy password

    @GET("ntyyap/agmbrv/user/secureSetting/queryUserSecureSetting.json")
    suspend fun getSecureSetting(): BaseResponse<PasswordData>

    /**
     * Sets the privacy password through the request body.
     */
    @POST("ntyyap/agmbrv/user/secureSetting/settingPrivacyPassword.json")
    suspend fun setPrivacyPassword(@Body request: SetPasswordRequest): BaseResponse<Any>


    /**
     * A PUT with no body, so Retrofit sends an empty request body.
     */
    @PUT("ntyyap/agmbrv/user/secureSetting/resetPrivacyPassword.json")
    suspend fun resetPrivacyPassword(): BaseResponse<Any>


    /**
     * Cancelling takes a ResetPasswordRequest body, even though resetPrivacyPassword itself sends
     * no body.
     */
    @PUT("ntyyap/agmbrv/user/secureSetting/cancelPrivacyPassword.json")
    suspend fun cancelPrivacyPassword(@Body request: ResetPasswordRequest): BaseResponse<Any>


    @POST("ntyyap/agmbrv/user/secureSetting/settingSecureMobile.json")
    suspend fun setSecureMobile(@Body request: SecureMobileRequest): BaseResponse<Any>
}
