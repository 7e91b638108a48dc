/*
 * A single tool tile on the main screen. It loads the entity's icon, shows a display name that
 * MakeCardAdapter.cardName derives from the title, and on click routes by the raw title to one of
 * the maker tools. Each recognised title logs Main_Make_Action_Click with its own portal name,
 * then passes its opener as a Runnable to PageChangeAdsV2.showAdOrNext. An unrecognised title
 * opens the gallery directly, without that step. The openers each create a fresh ToolsMakerProcess
 * and differ in how they handle a null context.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.kit.gallery.TemplateListFragment
import app.sticker6.PageChangeAdsV2
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import gallery.MakeCardAdapter
import mix.search.LandeVanState

class MakeKitMainCard(view: View, fragment: Fragment?) :
    KitMainCard(view, fragment) {

    companion object {


        /**
         * Like openMeme, openEmotion and openText, this does nothing when the context is null.
         */
        private fun openMask(context: Context?) {
            if (context != null) {
                ToolsMakerProcess.CREATOR.create()
                    .openMask(context, "Make")
            }
        }

        /**
         * Unlike the null-checked openers, this asserts a non-null context, so a null context
         * throws NullPointerException. It passes the default template list with the source
         * "Header".
         */
        private fun openEmoji(context: Context?) {
            val process = ToolsMakerProcess.CREATOR.create()
            process.openEmojiEditor(
                context!!,
                TemplateListFragment.defaultTemplates(),
                "Header"
            )
        }

        private fun openMeme(context: Context?) {
            if (context != null) {
                ToolsMakerProcess.CREATOR.create().openMeme(context, "Make")
            }
        }

        /**
         * Opens only when the context is a FragmentActivity, and silently does nothing otherwise.
         * The state carries the title "Main", and 4 is passed through as given.
         */
        private fun openMixSticker(context: Context?) {
            (context as? FragmentActivity)?.let {
                with(ToolsMakerProcess.CREATOR) {
                    create().openLandeVanWithParams(it, LandeVanState().apply {
                        title = "Main"
                    }, 4)
                }
            }
        }

        private fun openEmotion(context: Context?) {
            if (context != null) {
                ToolsMakerProcess.CREATOR.create().openEmotion(context, "Make")
            }
        }

        /**
         * The context must be a FragmentActivity. The "obtenia" branch checks this before
         * scheduling the call.
         */
        private fun openObtenia(context: Context?) {
            ToolsMakerProcess.CREATOR.create()
                .openObtenia(context as FragmentActivity, "Make")
        }

        private fun openText(context: Context?) {
            if (context != null) {
                ToolsMakerProcess.CREATOR.create().openTextMaker(context, null, "Make")
            }
        }

        private fun onItemClick(view: MakeKitMainCard, item: KitMainCenterEntity, v: View) {
            // The context is read once, at click time. Each Runnable captures it, so the opener
            // uses this context whenever showAdOrNext runs it.
            val context: Context? = view.itemView.context
            // Matches the raw entity title, not the display name from cardName. Any title not
            // listed, such as a new tool name, falls to the else branch.
            when (item.title) {
                "text" -> {
                    // Every recognised branch logs before handing off to showAdOrNext, so the
                    // click is recorded before any tool opening is attempted.
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "Text")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openText(context)
                    })
                }
                "emoji" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "Emoji")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openEmoji(context)
                    })
                }
                "meme" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "Meme")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openMeme(context)
                    })
                }
                "emojiunity" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "EmojiUnity")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openEmojiUnity(context)
                    })
                }
                "evmerio" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "EvmeRio")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openEvmeRio(context)
                    })
                }
                "emotion" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "Emotion")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openEmotion(context)
                    })
                }
                "mixsticker" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "MixSticker")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openMixSticker(context)
                    })
                }
                "mask" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "Mask")
                    )
                    PageChangeAdsV2.showAdOrNext(Runnable {
                        openMask(context)
                    })
                }
                "obtenia" -> {
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "Obtenia")
                    )
                    (context as? FragmentActivity)?.let {
                        // Reached only when the context is a FragmentActivity, which openObtenia's
                        // unchecked cast relies on. For other contexts, the click only logs.
                        PageChangeAdsV2.showAdOrNext(Runnable {
                            openObtenia(context)
                        })
                    }
                }
                else -> {
                    // Unrecognised titles are logged as "CreateSticker". They open the gallery
                    // right away through the activity's supportFragmentManager, with flag 128
                    // added as given and no showAdOrNext step. A context that is not a
                    // FragmentActivity opens nothing.
                    Analytics.logEventMap(
                        "Main_Make_Action_Click",
                        params = hashMapOf("portal" to "CreateSticker")
                    )
                    (context as? FragmentActivity)?.let {
                        ToolsMakerProcess.CREATOR.create()
                            .addFlags(128)
                            .openGalleryByManager(it.supportFragmentManager,"Make")
                    }
                }
            }
        }

        /**
         * Like openEmoji, this asserts a non-null context instead of skipping.
         */
        private fun openEvmeRio(context: Context?) {
            ToolsMakerProcess.CREATOR.create()
                .openEvmeRio(context!!, "Make")
        }

        /**
         * Uses the same default templates and "Header" source as openEmoji, but opens the unity
         * emoji editor, and a null context throws.
         */
        private fun openEmojiUnity(context: Context?) {
            ToolsMakerProcess.CREATOR.create()
                .openUnityEmoji(context!!, TemplateListFragment.defaultTemplates(), "Header")
        }

    }

    override fun bindEntity(entity: KitMainCenterEntity) {
        // iconUrl comes from the entity's img, which bind stored before calling bindEntity.
        ImageLoader.load(
            itemView.findViewById<ImageView>(R.id.img),
            iconUrl,
            18,
            R.color.new_sticker_bg
        )
        itemView.findViewById<TextView>(R.id.title).text = MakeCardAdapter.cardName(title)

        // The whole item view is the click target. The listener is set again on each bind, so a
        // reused holder routes by its current entity.
        itemView.setOnClickListener {
            onItemClick(this, entity, it)
        }
    }
}
