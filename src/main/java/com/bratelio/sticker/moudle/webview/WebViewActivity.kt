/*
 * Builds the WebView in code, puts it into the wbContent container and keeps it in the webView
 * field, which onBackPressed and onDestroy use later. The WebViewClient shows the progress bar
 * when a page starts, then hides it and stops the pull-to-refresh spinner when the page finishes.
 * The WebChromeClient passes the load progress to the bar and the page title to the title view.
 * All listeners are set before the URL is checked, so an empty URL finishes the screen with the
 * view already attached.
 */
package com.bratelio.sticker.moudle.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.activity.BaseActivity
import app.binding.ActivityH5Binding
import app.pelrimex.ConfigLoader

/**
 * The H5 page of the title bar's entry: shows the "url" extra, else the home top-bar URL of the
 * remote config, in a WebView with back, close and pull-to-reload.
 */
class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityH5Binding
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityH5Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // The config URL is used only when the extra is absent; an extra that is present but empty
        // is kept and then ends the screen at the check below.
        val url = intent.getStringExtra("url") ?: ConfigLoader.getInstance().getHomeTopbarUrl()
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
                // The refresh listener's reload() starts the spinner, and this is the only place
                // that stops it, so each reload ends here.
                binding.refresh.isRefreshing = false
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                binding.title.text = title
            }
        }
        // The view is attached and stored before the URL check, so a screen that finishes at once
        // still gets its WebView destroyed in onDestroy.
        binding.wbContent.addView(web, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView = web
        binding.backBtn.setOnClickListener { onBackPressed() }
        binding.close.setOnClickListener { finish() }
        binding.refresh.setOnRefreshListener { web.reload() }
        // A null or empty URL closes the screen without loading anything.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        web.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val web = webView
        // Steps back through the page history first; the activity itself is left only when the
        // WebView has no earlier page or was never created.
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The field is cleared after destroy(), so a later back press falls through to the default
        // behaviour instead of using a destroyed view.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
