package com.obmetia.arewrw.vxareere.web

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.yl.account.nnjz.R

import common.ui.core.core.StatusBarHelper

/**
 * WebView封装页面，支持H5与JS交互
 */
class WebViewActivity : BaseActivity() {

    /**
     * Stays empty unless the url extra is present; in that case initContent skips loadUrl.
     */
    private var url:String = ""
    /**
     * Stays empty unless the title extra is present; the layout's own tv_title text is then left
     * as it is.
     */
    private var title:String = ""
    private val chromeClient:WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     *  WebView 客户端
     */
    private val webViewClient:WebViewClient = object :WebViewClient(){

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, error: SslError?) {
            sslErrorHandler.cancel() // 证书错误时取消加载
        }

        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {

            var ret = false
            try {
                if (url.startsWith("weixin://") //微信
                    || url.startsWith("alipays://") //支付宝
                ) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    ret = true
                }
            } catch (e: Exception) {
                ret = true // no app for the scheme: the WebView is not to load it either
            }
            return ret
        }

        override fun onPageFinished(wv: WebView?, turl: String?) {

        }
    }

    override fun getLayoutId():Int {
        return R.layout.activity_web_view
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * The WebView is destroyed after super.onDestroy, and any exception during that teardown is
     * swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            findViewCached<WebView>(R.id.webView).removeAllViews()
            findViewCached<WebView>(R.id.webView).destroy()
        } catch (e: Exception) {

        }
    }


    /**
     * The back key finishes the activity instead of stepping back through the WebView history, and
     * the event still reaches the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    private var loadedUrl: String = ""
    override fun onResume() {
        super.onResume()
        // resumeTimers acts on JavaScript timers for every WebView in the process, not only this
        // one.
        findViewCached<WebView>(R.id.webView).resumeTimers()
        findViewCached<WebView>(R.id.webView).onResume()
        if (!TextUtils.isEmpty(loadedUrl)) {
            findViewCached<WebView>(R.id.webView).loadUrl(loadedUrl)
        }
    }

    /**
     * Missing keys yield empty strings instead of null, which is what the TextUtils.isEmpty checks
     * in initContent test against.
     */
    private fun parseExtras(extras: Bundle) {
        this.url = extras.getString("url", "")
        this.title = extras.getString("title", "")
    }

    /**
     * 设置H5 自动运行配置
     */
    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        val webSettings = findViewCached<WebView>(R.id.webView).getSettings()
        // 支持JS通信
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        findViewCached<WebView>(R.id.webView).webViewClient = webViewClient
        findViewCached<WebView>(R.id.webView).webChromeClient = chromeClient
        // 自动允许打开窗口   当JavaScript打开窗口时需要
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 禁用应用缓存，优先使用缓存数据
        webSettings.setAppCacheEnabled(false)
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, and it goes to the
        // network only when no copy exists.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // 开启缩放
        webSettings.setSupportZoom(true)
        // 设置网页自适应屏幕大小
        webSettings.useWideViewPort = true
        // 单列布局
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 是否显示缩放按钮
        webSettings.setDisplayZoomControls(true)
        // 默认字号
        webSettings.defaultFontSize = 12

        // WebView debug调试
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging is turned on only when the app is built debuggable, as read from
            // FLAG_DEBUGGABLE in applicationInfo.
            WebView.setWebContentsDebuggingEnabled(
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }

        // addJavascriptInterface
        findViewCached<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }


    private fun setBackClick() {
        findViewCached<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun initContent() {
        StatusBarHelper.setupTitleBar(this, findViewCached<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBarLight(this, false)
        // Must run before loadUrl so that the first page already uses the configured settings and
        // clients.
        setupWebView()
        if (!TextUtils.isEmpty(url)) {
            findViewCached<WebView>(R.id.webView).loadUrl(url)
        }
        if (!TextUtils.isEmpty(title)) {
            findViewCached<TextView>(R.id.tv_title).text = title
        }
        setBackClick()
    }

    /**
     * A missing extras bundle leaves url and title empty, but initContent still runs to set up the
     * bar, the WebView and the back button.
     */
    override fun initData() {
        val bs:Bundle? = intent.extras
        bs?.let {
            parseExtras(it)
        }
        initContent()
    }



    /**
     * Created on the first lookup and keyed by view id.
     */
    private var views:HashMap<Int, View?>? = null

    // 按id缓存查找到的View
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id:Int):T {
        if (views == null) {
            views = HashMap()
        }
        // A cached null is treated as a miss, so lookups for ids not found in the layout are
        // repeated on each call.
        var view: View? = views!![id]
        if (view == null) {
            view = findViewById<View>(id)
            views!![id] = view
        }
        return view as T
    }

}
