/*
 * Hosts the emotion sticker text editor. start packs an optional portal tag and a
 * ToolsMakerProcess into the intent, onCreate reads them back, and setupEditor hands the same
 * values to an EmotionEditorFragment in main_container. startEdit then lays an EmotionTextFragment
 * over that fragment with a shared-element transition from the tapped preview, and puts the change
 * on the back stack so a back press brings the editor back. onCreate also logs an open event and
 * preloads ads.
 */
package com.bratelio.sticker.moudle.maker.emotion

import app.ads.AdConfig
import ad.manager.AdManager
import events.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.activity.BaseActivity
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import app.binding.EmotionEditorBinding2 as EmotionEditorBinding
import logging.Logger
import app.emotion.PickerTransitionSet
import app.util.EditTextUtils

class EmotionEditorActivity: BaseActivity() {

    private var process: ToolsMakerProcess? = null
    private var portal: String = "Unknown"
    private lateinit var binding: EmotionEditorBinding
    private var textFragment: EmotionEditorFragment?=null

    companion object Launcher {

        fun start(context: Context, portal: String, process: ToolsMakerProcess) {
            val intent = Intent(context, EmotionEditorActivity::class.java)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // An empty portal is left out of the extras, so onCreate falls back to "Unknown".
            if (portal.isNotEmpty()) {
                intent.putExtra("portal", portal)
            }
            intent.putExtra("process", process)
            ContextCompat.startActivity(context, intent, null)
        }

    }

    private fun addEditorFragment() {
        // The fragment gets the portal and process already read in onCreate, so setupEditor must
        // run after they are assigned.
        textFragment = EmotionEditorFragment().apply {
            arguments = Bundle().apply {
                putString("portal", portal)
                putParcelable("process", process)
            }
        }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.main_container, textFragment!!)
        }.commit()
    }

    private fun setupEditor() {
        addEditorFragment()
    }

    /**
     * This depends on textFragment, which is set by setupEditor during onCreate. The transition
     * name uriString+stickerIndex must equal the "$uri$index" name that EmotionTextFragment gives
     * its preview. For example, "a.png" and 3 both give "a.png3".
     */
    fun startEdit(styleEditText: StyleEditText, text: String, uriString: String, stickerIndex: Int, simpleDraweeView: ImageView){
        Logger.d("EmotionEditor", "startEdit: text=${text}; uriString=${uriString}")
        ViewCompat.setTransitionName(simpleDraweeView, uriString+stickerIndex)
        val fragment = EmotionTextFragment.newInstance(
            text,
            uriString,
            stickerIndex
        )
        fragment.setStyleEditText(styleEditText)
        // Shared-element transition from the tapped sticker preview into the text editor
        supportFragmentManager.beginTransaction().apply {
            // Reordering lets the added fragment postpone its enter transition until its preview
            // is ready.
            setReorderingAllowed(true)
            fragment.sharedElementEnterTransition = PickerTransitionSet()
            // The add is skipped if this instance is already attached.
            if (!fragment.isAdded) {
                add(R.id.main_container, fragment)
            }
            hide(textFragment!!)
            addSharedElement(simpleDraweeView, simpleDraweeView.transitionName)
            setPrimaryNavigationFragment(fragment)
            // The back-stack entry lets a back press undo the add and hide, which shows the editor
            // fragment again.
            addToBackStack(null)
        }.commit()
    }

    override fun onBackPressed() {
        // super pops the back stack, or finishes the activity when it is empty; then the keyboard
        // is closed for the whole window.
        super.onBackPressed()
        EditTextUtils.closeKeyboard(this, listOf(binding.root.rootView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setDialogEnabled(true)
        super.onCreate(savedInstanceState)
        binding = EmotionEditorBinding.inflate(layoutInflater)
        portal = intent.getStringExtra("portal") ?: "Unknown"
        process = intent.getParcelableExtra("process")
        // The content view must be set before setupEditor, because the fragment transaction needs
        // main_container.
        setContentView(binding.root)
        setupEditor()

        Analytics.logEvent(
            "EmotionEditor_Open", mapOf(
                "portal" to portal
            )
        )

        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("eeb1"))
    }

}
