/*
 * Hosts the save step of the sticker maker: the companion start method packs the maker results
 * into an Intent, and onCreate unpacks them into an EditorSaveFragment placed in R.id.container.
 * Later, showTagFragment swaps that fragment for an EditorTagFragment on the back stack, so Back
 * brings the result fragment back. resultFragment is the state the two share, so showTagFragment
 * may only run after onCreate has assigned it. Activity results are forwarded to WhatsAppHelper,
 * and an ad is preloaded once setup ends.
 */
package com.bratelio.sticker.moudle.maker.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import ad.manager.AdManager
import app.ads.AdConfig
import app.binding.EditorSaveBinding2 as EditorSaveBinding
import com.appsflyer.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import app.activity.BaseActivity
import app.sticker6.WhatsAppHelper
import events.Analytics
import logging.Logger
import tracking.EventBuilder

class EditorSaveActivity : BaseActivity(){
    companion object {
        /**
         * Logs every argument and then launches the activity. Empty lists and empty or null
         * strings are left out of the Intent, and onCreate supplies defaults for whatever is
         * missing.
         */
        fun start(
            context: Context,
            dataList: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            bgId: String?,
            bgPath: String?,
            styleTid:String?,
            process: ToolsMakerProcess
        ) {
            Logger.log(
                "EditSave",
                " \n" +
                        "dataList       -> $dataList\n" +
                        "tags           -> $tags\n" +
                        "tempIds        -> $templateIds\n" +
                        "bgId        -> $bgId\n" +
                        "bgPath        -> $bgPath\n" +
                        "styleTid        -> $styleTid\n" +
                        "classification -> $classification\n" +
                        "portal         -> $portal\n" +
                        "extraFlags     -> $process\n"
            )
            val intent = Intent(context, EditorSaveActivity::class.java)
            // portal and data are always written, and the non-null assertions in onCreate rely on
            // that. The optional extras are written only when they have content: tags, for
            // example, is put only when the list has at least one entry.
            intent.putExtra("portal", portal)
            intent.putExtra("data", dataList)
            if (tags.isNotEmpty())
                intent.putExtra("tags", tags)
            if (templateIds.isNotEmpty())
                intent.putExtra("templateIds", templateIds)
            if (!TextUtils.isEmpty(classification))
                intent.putExtra("classification", classification)
            if (!TextUtils.isEmpty(bgPath))
                intent.putExtra("bg_path", bgPath)
            if (!TextUtils.isEmpty(bgId))
                intent.putExtra("bg_id", bgId)
            if (!TextUtils.isEmpty(styleTid))
                intent.putExtra("style_tid", styleTid)
            intent.putExtra("process", process)
            context.startActivity(intent)
        }
    }

    /**
     * The result fragment is removed rather than hidden, and the transaction is added to the back
     * stack, so a Back press reverses both steps and re-adds the result fragment. resultFragment
     * must already have been set by onCreate, or the assertion throws.
     */
    fun showTagFragment(url: String, tags: ArrayList<String>) {
        supportFragmentManager.beginTransaction().apply {
            remove(resultFragment!!)
            val tagFragment = EditorTagFragment.factory.newInstance(url, tags)
            add(R.id.container, tagFragment)
            show(tagFragment)
            addToBackStack(null)
            commit()
        }
    }

    private var resultFragment: EditorSaveFragment? = null

    /**
     * Falls back to "Unknown" when the launching Intent carries no portal. This value is sent as
     * the portal parameter of the EditorSave_Open event.
     */
    private var portal: String = "Unknown"
    private lateinit var binding: EditorSaveBinding
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)

        portal = intent.getStringExtra("portal") ?: "Unknown"
        binding = EditorSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageName("EditorSave")

        val params =
            EventBuilder.newBuilder()
                .param("portal", portal)
                .build()

        Analytics.logEvent("EditorSave_Open", params)

        // Both lists start empty, so a missing or empty extra reaches the fragment as an empty
        // list instead of null.
        val tags = ArrayList<String>()
        val tempIds = arrayListOf<String>()
        if (intent.hasExtra("tags")) {
            val tagList = intent.getStringArrayListExtra("tags")
            if (!tagList.isNullOrEmpty()) {
                tags.addAll(tagList)
            }
        }
        if (intent.hasExtra("templateIds")) {
            val tempList = intent.getStringArrayListExtra("templateIds")
            if (!tempList.isNullOrEmpty()) {
                tempIds.addAll(tempList)
            }
        }

        // classification defaults to an empty string and process to a fresh ToolsMakerProcess.
        // bg_id, bg_path and style_tid stay null when start left them out.
        resultFragment = EditorSaveFragment.newInstance(
            intent.getStringArrayListExtra("data")!!,
            tags,
            tempIds,
            intent.getStringExtra("classification") ?: "",
            intent.getStringExtra("portal")!!,
            intent.getStringExtra("bg_id"),
            intent.getStringExtra("bg_path"),
            intent.getStringExtra("style_tid"),
            intent.getParcelableExtra<ToolsMakerProcess>("process") ?: ToolsMakerProcess.create(),
        )

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, resultFragment!!)
        transaction.commit()

        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("esb1"))
    }
}
