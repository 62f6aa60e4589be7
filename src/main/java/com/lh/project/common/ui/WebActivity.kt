/*
 * Shows a web page in a WebView. start puts the url and title into the intent. initView reads them
 * and sets up the top bar and the WebView settings. initData then loads the url. The bar starts
 * with the passed title, which is replaced by each title the page reports. Back steps through the
 * page history before closing the activity.
 */
package com.lh.project.common.ui

import android.content.Context
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lh.project.common.R
import com.lh.project.core.base.BaseActivity

import kotlinx.android.synthetic.main.activity_web.*

/**
 * Web页面
 *
 */
class WebActivity : BaseActivity() {
    // Held for the activity's lifetime; title only supplies the bar's initial text.
    private var title: String? = null
    private var url: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        // Either extra may be missing: a null title shows an empty bar, and a null url loads
        // nothing.
        title = intent?.getStringExtra("title")
        url = intent?.getStringExtra("url")

        wrapper.topBar
                .setTitle(title ?: "")
                .setNavigationOnClickListener { onBackPressed() }

        val webSettings = web_view.getSettings()
        webSettings.setAllowFileAccess(true)// 允许访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.setSupportZoom(false)// 设置支持缩放
        webSettings.setBuiltInZoomControls(false)// 设置使用内置的缩放控件
        webSettings.setUseWideViewPort(false)// 缩放至屏幕的大小
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW) // 不允许HTTPS页面加载HTTP资源
        webSettings.setBlockNetworkImage(false)// 是否影藏图像，开启和关闭来处理图像是否下载
        webSettings.setSupportMultipleWindows(false)// 设置支持多窗口
        webSettings.setAppCacheEnabled(true)// 开启 Application Caches 功能
        webSettings.setDatabaseEnabled(true)// 数据库key
        webSettings.setDomStorageEnabled(true)// 数据库local
        webSettings.setJavaScriptEnabled(true)
        webSettings.setGeolocationEnabled(true)// 启用地理定位
        webSettings.setLoadWithOverviewMode(true)// 扩大比例的缩放
        webSettings.setNeedInitialFocus(true)// 设置是否在页面加载后获取焦点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setLoadsImagesAutomatically(true)// 设置自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8")// 设置编码格式

        // Page titles replace the one from the intent as they arrive, including on later in-page
        // navigations.
        web_view.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                wrapper.topBar.setTitle(title ?: "")
            }
        })
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        web_view.setWebViewClient(WebViewClient())
    }

    override fun initData() {
        // Without a url extra, the WebView stays blank.
        url?.let {
            web_view.loadUrl(it)
        }
    }

    override fun onBackPressed() {
        // When the page has history, back goes to the previous page; otherwise the activity
        // finishes.
        when (web_view != null && web_view.canGoBack()) {
            true -> {
                web_view.goBack()
            }
            false -> {
                finish()
            }
        }
    }

    companion object {
        /**
         * The extra keys "title" and "url" must match those read in initView. A null context means
         * nothing is started.
         */
        fun start(context: Context?, url: String?, title: String?) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }
}
