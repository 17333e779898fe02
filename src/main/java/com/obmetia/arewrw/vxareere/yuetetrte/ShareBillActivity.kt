/*
 * Builds a shareable bill picture from intent extras and lets the user save it to the gallery or
 * send it through WeChat. initView picks one of two card layouts by the "share" extra and fills
 * it. It then sizes the detached card with measureAndLayout, renders it through captureViewBitmap
 * into shareBitmap and previews that bitmap in iv_pic. The save, chat and timeline handlers bound
 * in initListeners all read shareBitmap and return early when it is null. wxApi is created and
 * registered in initView, and in this class only the two WeChat handlers use it.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.yl.account.nnjz.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigDecimal

import commonlib.core.util.app.AppUtils
import app.login.wxauth.LoginStore
import com.bumptech.glide.Glide
import common.utils.view.helper.AvatarTransform
import common.utils.view.helper.BitmapUtils
import commonlib.tools.util.app.ClickHelper
import com.tools.app.util.CornerTransform
import common.ui.core.core.StatusBarHelper
import common.utils.view.helper.StorageUtils

class ShareBillActivity : BaseActivity() {

    companion object {
        /**
         * Delegates to the given activity's buildUniqueId, so the result is the prefix followed by
         * that moment's millisecond count, for example "img" plus the digits of
         * System.currentTimeMillis().
         */
        fun createTransactionId(activity: ShareBillActivity, prefix: String): String {
            return activity.buildUniqueId(prefix)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_bill
    }

    /**
     * Gives a view inflated without a parent a real size so it can be drawn off screen. It first
     * lays the view out at the full box, then measures it with AT_MOST specs so it takes at most
     * width by height pixels, then lays it out again. Callers pass pixels, so 300 by 450 dp at
     * density 2.0 arrives as 600 by 900.
     */
    fun measureAndLayout(view: View, width: Int, height: Int) {
        view.layout(0, 0, width, height)
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        // The final bounds come from the measurement, so captureViewBitmap later draws at the
        // content's own size rather than at the full box.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Assigned and registered in initView; because it is lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wxApi: IWXAPI

    fun getWxApi(): IWXAPI {
        return wxApi
    }

    /**
     * Holds the rendered card produced in initView. It stays null when capture fails, and then
     * every save and share handler returns without doing anything.
     */
    private var shareBitmap: android.graphics.Bitmap? = null

    fun getShareBitmap(): android.graphics.Bitmap? {
        return shareBitmap
    }

    // WeChat transaction id: the given prefix followed by the current time
    fun buildUniqueId(prefix: String?): String {
        // A null prefix yields only the millisecond count, with no prefix text in front.
        return if (prefix == null) System.currentTimeMillis().toString() else prefix + System.currentTimeMillis()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setupTitleBar(this, findViewById<RelativeLayout>(R.id.rl_title))

        //注册微信
        val appId = "YOUR_WECHAT_APP_ID"
        // The same app id is used both to create the API object and to register the app on the
        // next line.
        wxApi = WXAPIFactory.createWXAPI(this, appId, true)
        wxApi.registerApp(appId)

        // A missing extra defaults to 1, the single-bill card; any other value, not only 2,
        // selects the period summary card.
        val type = intent.getIntExtra("share", 1)
        val view: View
        if (type == 1) {
            val billName = intent.getStringExtra("billName")
            val billTypeName = intent.getStringExtra("billTypeName")
            val billAmount = intent.getStringExtra("billAmount")
            val billDate = intent.getStringExtra("billDate")
            // Inflated with a null parent, so the card is never attached to the window and exists
            // only to be rendered into a bitmap.
            view = LayoutInflater.from(this).inflate(R.layout.item_share_bill_one, null)
            val tv_share_bill_one_date = view.findViewById<TextView>(R.id.tv_time)
            val tv_share_bill_one_type_name =
                view.findViewById<TextView>(R.id.tv_type_name)
            val tv_share_bill_one_bill_name =
                view.findViewById<TextView>(R.id.tv_type)
            val tv_share_bill_one_bill_amount =
                view.findViewById<TextView>(R.id.tv_amount)
            val iv_share_bill_one_bill_img =
                view.findViewById<ImageView>(R.id.iv_share_bill_one_bill_img)
            val ll_share_bill_one = view.findViewById<LinearLayout>(R.id.ll_share)
            tv_share_bill_one_date.text = billDate
            tv_share_bill_one_type_name.text = billTypeName
            tv_share_bill_one_bill_name.text = billName
            tv_share_bill_one_bill_amount.text = billAmount
            // The !! throws NullPointerException when the billAmount extra is missing. Amounts
            // longer than 11 characters drop to 32sp so they still fit on the card.
            if (billAmount!!.length > 11) {
                tv_share_bill_one_bill_amount.textSize=32F
            }
            // Type names containing 收入 get the income icon and the c38DEA1 amount color; every
            // other type name gets the expense icon and cFF3B30.
            if (billTypeName!!.contains("收入")) {
                iv_share_bill_one_bill_img.setImageDrawable(
                    this.resources.getDrawable(
                        R.drawable.image_akez_uab__akez_uab__imm24_jiaohu
                    )
                )
                tv_share_bill_one_bill_amount.setTextColor(resources.getColor(R.color.c38DEA1))
            } else {
                iv_share_bill_one_bill_img.setImageDrawable(
                    this.resources.getDrawable(
                        R.drawable.image_akez_uab__akez_uab__imm24_zhichu
                    )
                )
                tv_share_bill_one_bill_amount.setTextColor(resources.getColor(R.color.cFF3B30))
            }
            // The card is measured inside a 300 by 450 dp box, converted to pixels with dpToPxInt,
            // before it is captured.
            measureAndLayout(ll_share_bill_one, dpToPxInt(300F), dpToPxInt(450F))
            shareBitmap = captureViewBitmap(ll_share_bill_one)
            // Glide only shows a preview; the shareBitmap field itself is what gets saved or sent.
            Glide.with(this)
                .asBitmap()
                .load(shareBitmap)
                .into(findViewById<ImageView>(R.id.iv_pic))
        } else {

            val incomeAmount = intent.getStringExtra("incomeAmount")
            val expenditureAmount = intent.getStringExtra("expenditureAmount")
            val balance = intent.getStringExtra("balance")
            val agoBalance = intent.getStringExtra("agoBalance")
            val time = intent.getStringExtra("time")

            view = LayoutInflater.from(this).inflate(R.layout.item_share_bill_all, null)
            val tv_share_time = view.findViewById<TextView>(R.id.tv_time)
            val iv_header = view.findViewById<ImageView>(R.id.iv_header)
            val tv_share_ps = view.findViewById<TextView>(R.id.tv_name)
            val tv_balance = view.findViewById<TextView>(R.id.tv_balance)
            val tv_ago_balance_text = view.findViewById<TextView>(R.id.tv_ago_balance)
            val tv_share_img_out = view.findViewById<TextView>(R.id.view_expend)
            val tv_share_img_out_amount = view.findViewById<TextView>(R.id.tv_expend)
            val tv_share_img_in = view.findViewById<TextView>(R.id.view_income)
            val tv_share_img_in_amount = view.findViewById<TextView>(R.id.tv_income)
            val ll_share_bill_all = view.findViewById<LinearLayout>(R.id.ll_share)
            tv_share_time.text = time + "账单"
            // The phone number is shown first and a non-null nickname then replaces it. Without
            // user info, the name and avatar keep whatever the layout defines.
            if (LoginStore.userInfo != null) {
                val userInfo = LoginStore.userInfo
                tv_share_ps.text = userInfo?.phoneNumber
                userInfo?.nickname?.let {
                    tv_share_ps.text = it
                }
                userInfo?.headPicture?.let {
                    if (it.isNotEmpty()) {
                        CornerTransform(
                            this,
                            dpToPxFloat(90)
                        ).setFlags(false, false, false, false)
                        // The avatar is loaded asynchronously by Picasso, showing the placeholder
                        // drawable until the image arrives and applying AvatarTransform to it.
                        Picasso.get()
                            .load(it)
                            .placeholder(R.drawable.image_akez_uab__akez_uab__imm24_tx)
                            .transform(AvatarTransform())
                            .into(iv_header)
                    }
                }
            }
            tv_balance.text = balance
            tv_ago_balance_text.text = agoBalance
            // Balances longer than 12 characters drop to 15sp; a missing balance or agoBalance
            // extra throws at the !!.
            if (balance!!.length > 12) {
                tv_balance.textSize = 15F
            }
            if (agoBalance!!.length > 12) {
                tv_ago_balance_text.textSize = 15F
            }

            tv_share_img_out_amount.text = expenditureAmount
            // Income and expenditure amounts longer than 11 characters shrink to 10sp; again a
            // missing extra throws at the !!.
            if (expenditureAmount!!.length > 11) {
                tv_share_img_out_amount.textSize = 10F
            }
            tv_share_img_in_amount.text = incomeAmount
            if (incomeAmount!!.length > 11) {
                tv_share_img_in_amount.textSize = 10F
            }

            // Each bar's width in dp is its share of income plus expenditure, rounded half up to
            // two decimals, times 160. Example: income "300" and expenditure "100" give all = 400,
            // so expenditure 0.25 × 160 = 40 dp and income 0.75 × 160 = 120 dp. A non-numeric
            // string throws NumberFormatException, which nothing here catches.
            val all = BigDecimal(incomeAmount).add(BigDecimal(expenditureAmount))
            // Only a positive total is divided, so a zero total cannot raise ArithmeticException.
            // A zero or negative total goes to the else branch, where both bars get a fixed 3 dp.
            if ((BigDecimal(incomeAmount).add(BigDecimal(expenditureAmount)))
                .compareTo(BigDecimal("0")) > 0
            ) {
                val out = BigDecimal(expenditureAmount).divide(all, 2, BigDecimal.ROUND_HALF_UP)
                    .multiply(BigDecimal("160"))
                val into = BigDecimal(incomeAmount).divide(all, 2, BigDecimal.ROUND_HALF_UP)
                    .multiply(BigDecimal("160"))
                val paramsIn = tv_share_img_in.layoutParams
                // The integer part is taken by splitting the decimal string at the point, so
                // "120.00" becomes 120. A share below 0.005 rounds to 0.00 and yields 0, which is
                // replaced by 3 dp so the bar stays visible. Example: income 1 of a 1000 total
                // gives 0.001, which becomes 0.00, then 0, then 3 dp.
                var dimensionIn = into.toString().split(".").get(0).toFloat()
                if (dimensionIn==0f){
                    dimensionIn = 3F
                }
                // applyDimension converts the dp value to pixels with the screen density, and
                // toInt truncates any fraction.
                paramsIn.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dimensionIn, this.resources.displayMetrics
                ).toInt()
                tv_share_img_in.layoutParams = paramsIn
                val paramsOut = tv_share_img_out.layoutParams
                var dimensionOut = out.toString().split(".").get(0).toFloat()
                if (dimensionOut==0f){
                    dimensionOut = 3F
                }
                paramsOut.width =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dimensionOut, this.resources.displayMetrics
                    ).toInt()
                tv_share_img_out.layoutParams = paramsOut
            } else {
                val paramsIn = tv_share_img_in.layoutParams
                paramsIn.width =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f, this.resources.displayMetrics
                    ).toInt()
                tv_share_img_in.layoutParams = paramsIn
                val paramsOut = tv_share_img_out.layoutParams
                paramsOut.width =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f, this.resources.displayMetrics
                    ).toInt()
                tv_share_img_out.layoutParams = paramsOut
            }
            // Same 300 by 450 dp bounding box as the single-bill card, so both picture types share
            // the same maximum size.
            measureAndLayout(ll_share_bill_all, dpToPxInt(300F), dpToPxInt(450F))
            shareBitmap = captureViewBitmap(ll_share_bill_all)
            Glide.with(this)
                .asBitmap()
                .load(shareBitmap)
                .into(findViewById<ImageView>(R.id.iv_pic))
        }
    }

    /**
     * Renders the view into a standalone bitmap. It tries the drawing cache first and copies it
     * with createBitmap, because the cache belongs to the view and is released once caching is
     * turned off. If there is no cache, it draws the view onto a new ARGB_8888 canvas at its
     * measured size, which depends on measureAndLayout running first. It returns null and shows a
     * toast only when there is no cache and the measured width or height is zero.
     */
    fun captureViewBitmap(view: View): android.graphics.Bitmap? {
        var bitmap: android.graphics.Bitmap? = null
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val drawingCache = view.drawingCache
        if (drawingCache != null) {
            bitmap = android.graphics.Bitmap.createBitmap(drawingCache)
            view.isDrawingCacheEnabled = false
            return bitmap
        }
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            bitmap = android.graphics.Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                android.graphics.Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)
            view.draw(canvas)
        }
        if (bitmap == null) {
            AppUtils.showToast("图片获取失败")
        }
        return bitmap
    }

    override fun initListeners() {
        // Cancel simply closes the screen without saving or sharing.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }

        ClickHelper
            .bindClick(
                findViewById(R.id.ll_save),
                object : ClickHelper.Callback {
                    override fun onClick() {
                        // The analytics event is logged before the null check, so the tap is
                        // recorded even when there is nothing to save.
                        MobclickAgent.onEvent(this@ShareBillActivity, "sharelocal")
                        if (getShareBitmap() == null) {
                            return
                        }
                        // The file name is the current millisecond count followed by .png.
                        val fileName =
                            System.currentTimeMillis().toString() + ".png"

                        // The PNG is first written to a subfolder of the StorageUtils save
                        // directory, created when missing; the gallery entry is then made from
                        // this file.
                        val cacheDir = StorageUtils.getSaveDir(this@ShareBillActivity)

                        //imagePath
                        val path = cacheDir.absolutePath + "/一家记账本"
                        val fileDir = File(path)

                        if (!fileDir.exists()) {
                            val file = File(cacheDir.absolutePath + "/一家记账本")
                            file.mkdirs()
                        }

                        val file =
                            File(
                                cacheDir.absolutePath + "/一家记账本",
                                fileName
                            )
                        val mm = cacheDir.absolutePath
                        Log.d("hahah", mm)
                        try {
                            val fileOuputStream = FileOutputStream(file)

                            val bitmap = getShareBitmap()

                            // PNG is lossless, so compress ignores the quality value of 90.
                            bitmap!!.compress(
                                android.graphics.Bitmap.CompressFormat.PNG,
                                90,
                                fileOuputStream
                            )
                            fileOuputStream.flush()
                            fileOuputStream.close()
                            //android 原生查看图片
                            if (Build.VERSION.SDK_INT >= 29) {
                                val values = ContentValues()
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                                values.put(
                                    MediaStore.Images.Media.RELATIVE_PATH,
                                    Environment.DIRECTORY_DCIM
                                )
                                val external =
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                val resolver = contentResolver
                                val insertUri =
                                    resolver.insert(
                                        external, values
                                    )
                                // When insert returns null, the handler returns with no toast and
                                // without closing the screen; the PNG stays in the save folder.
                                insertUri ?: return
                                val os = resolver.openOutputStream(insertUri)
                                val fis = FileInputStream(file)
                                //复制文件到媒体库
                                try {
                                    FileUtils.copy(fis, os!!)
                                } finally {
                                    fis.close()
                                    os?.close()
                                }

                            } else {
                                val values = ContentValues()
                                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                                // The !! throws when insert returns null; the catch below turns
                                // that into a toast and still closes the screen.
                                contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values
                                )!!
                                sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://${file.absolutePath}")
                                    )
                                )
                            }
                            AppUtils.showToast("保存成功")
                            finishSharing()
                        } catch (e: Exception) {
                            AppUtils.showToast(e.toString())
                            finishSharing()
                        }

                    }
                })
        ClickHelper
            .bindClick(
                findViewById(R.id.ll_wechat),
                object : ClickHelper.Callback {
                    override fun onClick() {
                        MobclickAgent.onEvent(this@ShareBillActivity, "sharevx")
                        if (getShareBitmap() == null) {
                            return
                        }
                        // The request is built only when WeChat is installed; otherwise the user
                        // gets a toast and nothing is sent.
                        if (wxApi.isWXAppInstalled) {
                            val wxImageObject = WXImageObject(getShareBitmap())
                            val msg = WXMediaMessage()
                            msg.mediaObject = wxImageObject
                            // The full-size card goes into WXImageObject. The thumbnail is the
                            // card scaled to 90 by 130 pixels and converted to bytes by
                            // BitmapUtils.bmpToByteArray.
                            msg.thumbData =
                                BitmapUtils.bmpToByteArray(
                                    android.graphics.Bitmap.createScaledBitmap(
                                        getShareBitmap()!!, 90, 130, true
                                    ), true
                                )
                            val req =
                                SendMessageToWX.Req()
                            req.transaction = createTransactionId(this@ShareBillActivity,"img")
                            req.message = msg
                            // WXSceneSession sends the image to a chat. The next handler is
                            // identical apart from its analytics event name and WXSceneTimeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            getWxApi().sendReq(req)
                        } else {
                            AppUtils.showToast("请先安装微信")
                        }
                    }
                })
        ClickHelper
            .bindClick(
                findViewById(R.id.ll_pyq),
                object : ClickHelper.Callback {
                    override fun onClick() {
                        MobclickAgent.onEvent(this@ShareBillActivity, "sharepyq")
                        if (getShareBitmap() == null) {
                            return
                        }
                        if (wxApi.isWXAppInstalled) {
                            val wxImageObject = WXImageObject(getShareBitmap())
                            val msg = WXMediaMessage()
                            msg.mediaObject = wxImageObject
                            msg.thumbData =
                                BitmapUtils.bmpToByteArray(
                                    android.graphics.Bitmap.createScaledBitmap(
                                        getShareBitmap()!!, 90, 130, true
                                    ), true
                                )
                            val req =
                                SendMessageToWX.Req()
                            req.transaction = createTransactionId(this@ShareBillActivity,"img")
                            req.message = msg
                            // WXSceneTimeline posts the image to the timeline instead of a single
                            // chat.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                            getWxApi().sendReq(req)
                        } else {
                            AppUtils.showToast("请先安装微信")
                        }
                    }
                })
    }

    /**
     * Convert Dp to Pixel
     */
    fun dpToPxInt(dp: Float): Int {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. Example: 300
        // dp at density 2.75 gives 825.5, which becomes 825.
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun dpToPxFloat(dp: Int): Float {
        val scale = resources.displayMetrics.density
        // Uses the same 0.5 offset but keeps the fraction; for example, 90 dp at density 3.0
        // returns 270.5.
        return dp * scale + 0.5f
    }

    /** Saving is over, whether it worked or not: the share screen closes. */
    fun finishSharing() {
        finish()
    }
}
