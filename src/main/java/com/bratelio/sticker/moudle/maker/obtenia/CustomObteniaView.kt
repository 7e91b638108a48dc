/*
 * Renders an animated text preview in a transparent WebView by filling a numbered HTML template
 * from assets with the user's text and font. loadAnimText reads the template and its JSON config
 * off the main thread, replaces placeholders, loads the page and shows the loading view for 550
 * ms. onPageFinished then sets pageLoaded. startAnimation starts AnimTextPlayer only while its
 * state is 0 and passes the finished byte data to a LoadCallback. Asset text and character widths
 * live in companion-level maps that every instance shares, guarded by synchronized blocks.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binding.TextAnimCreaterBinding
import app.sticker.text.FontResourceHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.json.JSONArray
import org.json.JSONException

class CustomObteniaView : FrameLayout
{
    // loadAnimText removes and posts this runnable as a pair with hideRunnable, so a new load
    // cancels any show or hide still pending from the previous one.
    private val showRunnable = Runnable { showAnimView() }
    private val hideRunnable = Runnable { hideAnimView() }

    private lateinit var record: AnimTextPlayer
    private lateinit var binding: TextAnimCreaterBinding

    // Reset to false at the start of each loadAnimText and set to true in onPageFinished; callers
    // read it through isPageLoaded.
    private var pageLoaded = false

    companion object
    {
        // Keyed by asset path and shared by all instances because it lives in the companion
        // object, so every access is wrapped in synchronized(contentCache).
        private val contentCache = HashMap<String, String>()
        // Filled from the CSV; loadCharWidths returns early once it holds any entries.
        private val charWidthCache = HashMap<String, Double>()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        // loadCharWidths runs before the WebView is inflated and reads assets on the calling
        // thread.
        loadCharWidths()
        setupWebView(context, attrs)
    }

    fun isPageLoaded(): Boolean
    {
        return pageLoaded
    }

    private fun setupWebView(context: Context, attrs: AttributeSet?)
    {
        binding = TextAnimCreaterBinding.inflate(LayoutInflater.from(context), this, true)
        val webSettings = binding.animWebview.settings
        binding.animWebview.setBackgroundColor(Color.TRANSPARENT)
        webSettings.javaScriptEnabled = true
        binding.animWebview.webViewClient = object : WebViewClient()
        {
            override fun onPageFinished(view: WebView, url: String)
            {
                super.onPageFinished(view, url)
                pageLoaded = true
            }
        }
        // findViewTreeLifecycleOwner is called with ?. here, so a null scope is passed when no
        // owner is found for this view.
        record = AnimTextPlayer(findViewTreeLifecycleOwner()?.lifecycleScope, binding.animWebview)
        setBackgroundColor(Color.TRANSPARENT)
    }

    // Returns the stored text for path if present, otherwise reads the asset line by line. Lines
    // are appended with no separator, so "ab\ncd" becomes "abcd". On IOException the text read so
    // far, possibly empty, is returned.
    private fun readAssetText(path: String): String?
    {
        synchronized(contentCache) {
            if (contentCache.contains(path)) {
                return contentCache[path]
            }
        }

        val stringBuilder = StringBuilder()
        try
        {
            val inputStream = context.assets.open(path)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null)
            {
                stringBuilder.append(line)
            }
            bufferedReader.close()
        } catch (e: IOException)
        {
            e.printStackTrace()
        }

        synchronized(contentCache) {
            if(contentCache.contains(path)){
                return contentCache.put(path, stringBuilder.toString())
            }
        }

        return stringBuilder.toString()
    }

    // Reads templates the same way readAssetText does, so line breaks are dropped and the returned
    // HTML has no newline characters.
    private fun readAssetHtml(path: String): String?
    {
        synchronized(contentCache) {
            if (contentCache.contains(path)) {
                return contentCache[path]
            }
        }

        val stringBuilder = StringBuilder()
        try
        {
            val inputStream = context.assets.open(path)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null)
            {
                stringBuilder.append(line)
            }
            bufferedReader.close()
        } catch (e: IOException)
        {
            e.printStackTrace()
        }

        synchronized(contentCache) {
            if(contentCache.contains(path)){
                return contentCache.put(path, stringBuilder.toString())
            }
        }

        return stringBuilder.toString()
    }

    // Parses anim_text/res/line_h_en.csv into key-to-double pairs, so "a, 0.5" yields key "a" and
    // 0.5. Lines without exactly two comma-separated fields are skipped. The map is built locally
    // and copied in only if the shared map is still empty, so two concurrent loads do not both
    // fill it.
    private fun loadCharWidths()
    {
        synchronized(charWidthCache) {
            if (charWidthCache.isNotEmpty()) {
                return
            }
        }

        val newCharWidthCache = HashMap<String, Double>()
        try
        {
            val inputStream = context.assets.open("anim_text/res/line_h_en.csv")
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null)
            {
                val parts = line!!.split(",")
                if (parts.size == 2)
                {
                    val key = parts[0].trim()
                    val value = parts[1].trim().toDouble()
                    newCharWidthCache[key] = value
                }
            }
            bufferedReader.close()
        } catch (e: IOException)
        {
            e.printStackTrace()
        }
        synchronized(contentCache) {
            if(charWidthCache.isEmpty()){
                charWidthCache.putAll(newCharWidthCache)
            }
        }
    }

    private fun showAnimView()
    {
        binding.loading.visibility = View.VISIBLE
    }

    private fun hideAnimView()
    {
        binding.loading.visibility = View.INVISIBLE
    }


    fun loadAnimText(index: Int, fontName: String, fontAssetsName: String, text: String, model: FontListAdapter.FontItem)
    {

        // Skips the load while the player's state is 1 or 2, leaving the current page in place.
        if (record.state == 1 || record.state == 2){
            return
        }

        val TAG = "ObteniaView"
        // 清除遮罩
        binding.mask.visibility = View.INVISIBLE

        // 重置播放状态
        record.reset()

        Logger.log(TAG, "loadAnimText : $index")

        // Cleared before the coroutine starts so isPageLoaded stays false until the new page
        // finishes.
        pageLoaded = false
        // Falls back to MainScope when the view has no lifecycle owner, so the work still runs but
        // is not tied to a lifecycle.
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()
        scope.launch {

            // Template and config are read on Dispatchers.IO. Each withContext suspends until it
            // is done, so the steps run in order.
            var htmlTemplate = withContext(Dispatchers.IO) {
                readAssetHtml("anim_text/en/$index-template.html")
            }
            val jsonText = withContext(Dispatchers.IO) {
                readAssetText("anim_text/en/$index-config.txt")
            }

            // Fill the template placeholders from the config entries
            withContext(Dispatchers.IO) {
                try
                {

                    val jsonArray = JSONArray(jsonText)

                    val length = jsonArray.length()

                    // Each config object names a placeholder by id. Placeholders are written
                    // %$id$%, and entries with predefined lists use %$id-0$%, %$id-1$% and so on.
                    for (i in 0 until length){
                        val obj = jsonArray.getJSONObject(i)
                        val id = obj.optString("id")
                        val type = obj.optString("type")
                        val defaultValue = obj.optString("default")
                        val predefined = obj.optString("predefiend")

                        // A predefined value "a,b" for id "x" replaces %$x-0$% with a and %$x-1$%
                        // with b. The local index here shadows the function's index parameter.
                        if(!TextUtils.isEmpty(predefined)){
                            val predefinedArray = predefined.split(",")
                            var index = 0
                            for(predefinedValue in predefinedArray){
                                htmlTemplate = htmlTemplate!!.replace("%\$$id-$index\$%", predefinedValue)
                                index++
                            }
                        }

                        if(TextUtils.equals(type,"10")){
                            // Type "10" takes the user text, HTML-encoded so characters such as <
                            // and & do not break the markup.
                            htmlTemplate = htmlTemplate!!.replace("%\$$id\$%", TextUtils.htmlEncode(text))
                        } else if(TextUtils.equals(type,"60")){
                            // Type "60" sets %$h$% to 1, inlines the font style as Base64 into
                            // %$assetsName$% and puts fontName into %$id$%.
                            htmlTemplate = htmlTemplate!!.replace("%\$h\$%", "1")
                            htmlTemplate = htmlTemplate!!.replace("%\$assetsName\$%", FontResourceHelper.encodeRawToBase64(model.style))
                            htmlTemplate = htmlTemplate!!.replace("%\$$id\$%", fontName)
                        } else {
                            // Any other type gets its config default.
                            htmlTemplate = htmlTemplate!!.replace("%\$$id\$%", defaultValue)
                        }
                    }

                }catch (e: JSONException){
                    // On a JSON error the template is still loaded with whatever replacements were
                    // made before the failure.
                    Logger.log(TAG, "Load Error -> $index")
                    e.printStackTrace()
                }
            }

            // The base URL lets relative paths in the template resolve against anim_text in
            // assets.
            binding.animWebview.loadDataWithBaseURL("file:///android_asset/anim_text/", htmlTemplate!!, "text/html", "UTF-8", null)

            // Pending runnables from an earlier load are removed first, so the loading view is
            // shown now and hidden 550 ms after this load rather than an older one.
            removeCallbacks(showRunnable)
            removeCallbacks(hideRunnable)
            post(showRunnable)
            postDelayed(hideRunnable, 550L)

        }

    }

    fun release()
    {
        binding.animWebview.destroy()
    }

    fun startAnimation(callback: LoadCallback?)
    {
        // Only starts when the player's state is 0; otherwise the call is ignored and callback is
        // never invoked.
        if(record.state != 0){
            return
        }
        record.setListener(object : AnimTextPlayer.Listener {
            override fun onStarted() {}
            override fun onProgress(progress: Float) {}
            override fun onFinished(status: Int, data: ByteArray?) {
                // Success means status 0 with non-null data. A failed finish still receives a
                // non-null empty array.
                callback?.onResult(status == 0 && data != null, data ?: ByteArray(0))
            }
        })
        record.start()
    }

    // Reads the same config on Dispatchers.IO and calls callback on the main thread once for each
    // type "10" entry, passing its default. If there is no such entry, callback is never called.
    fun loadDefaultValues(index: Int, callback: ((String) -> Unit)?): Unit{
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()
        scope.launch(Dispatchers.IO) {
            try
            {

                val jsonArray = JSONArray(readAssetText("anim_text/en/$index-config.txt"))

                val length = jsonArray.length()

                for (i in 0 until length){
                    val obj = jsonArray.getJSONObject(i)
                    val id = obj.optString("id")
                    val type = obj.optString("type")
                    val defaultValue = obj.optString("default")
                    val predefined = obj.optString("predefiend")

                    if(TextUtils.equals(type,"10")){
                        withContext(Dispatchers.Main) {
                            callback?.invoke(defaultValue ?: "")
                        }
                    }

                }

            }catch (e: JSONException){
                Logger.log("ObteniaView", "Load Error -> $index")
                e.printStackTrace()
            }
        }
    }

    interface LoadCallback
    {
        // isFrame is true only when the player finishes with status 0 and non-null data.
        fun onResult(isFrame: Boolean, data: ByteArray)
    }
}
