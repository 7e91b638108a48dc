/*
 * Shows a fixed list of maker-tool cards, each identified by a title key, and routes a tap to that
 * tool. bindCard turns the key into a display name through cardName and into a click lambda. Each
 * on...Click method logs Main_Make_Action_Click with its own portal value, then calls
 * PageChangeAdsV2.showAdOrNext, whose callback runs the matching open... method on a new
 * ToolsMakerProcess. An unknown key gives a hidden row whose tap does nothing. The cards list is
 * fixed at construction.
 */
package gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.kit.gallery.TemplateListFragment
import app.sticker6.PageChangeAdsV2
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import mix.search.LandeVanState

class MakeCardAdapter(
    private val cards: List<KitMainCenterEntity>,
) : RecyclerView.Adapter<MakeCardViewHolder>() {
    private fun onEmotionClick(context: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Emotion"
            )
        )
        // The tool opens only from the ad callback, so nothing opens until showAdOrNext calls
        // back.
        PageChangeAdsV2.showAdOrNext {
            openEmotion(context)
        }
    }

    private fun openEmotion(context: Context?) {
        // A null context opens nothing, though the click event has already been logged.
        if (context != null) {
            ToolsMakerProcess.create().openEmotion(context, "Make")
        }
    }

    private fun onObteNiaClick(context: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Obtenia"
            )
        )
        // Checked before the ad, so a context that is not a FragmentActivity logs the event but
        // shows no ad and opens nothing. openObteNia's cast relies on this check.
        if (context is FragmentActivity) {
            PageChangeAdsV2.showAdOrNext {
                openObteNia(context)
            }
        }
    }

    private fun openObteNia(context: Context) {
        ToolsMakerProcess.create()
            .openObtenia(context as FragmentActivity, "Make")
    }

    private fun onTextClick(context: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Text"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openText(context)
        }
    }

    private fun openText(context: Context?) {
        if (context != null) {
            ToolsMakerProcess.create().openTextMaker(context, null, "Make")
        }
    }

    private fun onMaskClick(context: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Mask"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openMask(context)
        }
    }

    private fun openMask(context: Context?) {
        if (context != null) {
            ToolsMakerProcess.create().openMask(context, "Make")
        }
    }

    /**
     * Starting value of onClick in bindCard, left in place only when no title key matches.
     */
    private fun onEmptyClick(view: View) {

    }

    /**
     * Runs whichever lambda bindCard chose for the row, passing the tapped view.
     */
    private fun invokeClick(onClick: (view: View) -> Unit, view: View) {
        onClick.invoke(view)
    }

    private fun onEmojiUnityClick(context: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "EmojiUnity"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openEmojiUnity(context)
        }
    }

    private fun openEmojiUnity(context: Context?) {
        ToolsMakerProcess.create()
            .apply {
                // Opens with the default template list and passes "Header", where most tools here
                // pass "Make".
                openUnityEmoji(context!!, TemplateListFragment.defaultTemplates(), "Header")
            }
    }

    private fun onEmojiCardClick(context: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Emoji"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openEmojiCard(context)
        }
    }

    private fun openEmojiCard(context: Context?) {
        ToolsMakerProcess.create()
            .apply {
                // Same call shape as openEmojiUnity, but through openEmojiEditor.
                openEmojiEditor(context!!, TemplateListFragment.defaultTemplates(), "Header")
            }
    }

    private fun onMemeClick(context: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Meme"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openMeme(context)
        }
    }

    private fun openMeme(context: Context?) {
        if (context != null) {
            ToolsMakerProcess.create()
                .openMeme(context, "Make")
        }
    }

    private fun onEvmeRioClick(context: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "EvmeRio"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openEvmeRio(context)
        }
    }

    private fun openEvmeRio(context: Context?) {
        ToolsMakerProcess.create()
            .apply {
                openEvmeRio(context!!, "Make")
            }
    }

    private fun onMixStickerClick(context: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "MixSticker"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openMixSticker(context)
        }
    }

    private fun openMixSticker(context: Context) {
        // Unlike ObteNia, this check runs after the ad, so a context that is not a
        // FragmentActivity shows the ad and then opens nothing.
        if (context is FragmentActivity) {
            ToolsMakerProcess.create().apply {
                // Opens with a fresh LandeVanState whose title is "Main", plus the fixed value 4.
                openLandeVanWithParams(
                    context,
                    LandeVanState().apply { title = "Main" },
                    4
                )
            }
        }
    }

    companion object {
        /**
         * The name a card shows for its title key; unknown keys show none. emojiunity, emoji and
         * evmerio all display "Emoji" but open different tools. Only the title key tells them apart.
         */
        fun cardName(key: String?) = when (key) {
            "emotion" -> "Emotion"
            "obtenia" -> "ObteNia"
            "text" -> "Text"
            "mask" -> "Mask"
            "emojiunity", "emoji", "evmerio" -> "Emoji"
            "meme" -> "MEME"
            "mixsticker" -> "Mix Sticker"
            else -> ""
        }
    }

    /**
     * Resolves the row's name and action from card.title. For example, title "meme" shows "MEME"
     * and a tap runs onMemeClick. Title "Meme" matches no case, since the match is case-sensitive,
     * so the row shows an empty name, is gone from layout and ignores taps.
     */
    fun bindCard(holder: MakeCardViewHolder, position: Int) {
        val card = cards[position]
        ImageLoader.loadRounded(holder.binding.img, card.img, 8, R.color.new_sticker_bg)
        // Captured once per bind; every click lambda below closes over this context.
        val context = holder.binding.root.context
        // Declared as var so each matching branch can replace it.
        var onClick: ((view: View) -> Unit) = { onEmptyClick(it) }
        val title = cardName(card.title)
        // Unknown card types stay hidden and do nothing on click
        val visible = when (card.title) {
            "emotion" -> {
                onClick = { onEmotionClick(context, it) }
                true
            }
            "obtenia" -> {
                onClick = { onObteNiaClick(context, it) }
                true
            }
            "text" -> {
                onClick = { onTextClick(context, it) }
                true
            }
            "mask" -> {
                onClick = { onMaskClick(context, it) }
                true
            }
            "emojiunity" -> {
                onClick = { onEmojiUnityClick(context, it) }
                true
            }
            "emoji" -> {
                onClick = { onEmojiCardClick(context, it) }
                true
            }
            "meme" -> {
                onClick = { onMemeClick(context, it) }
                true
            }
            "evmerio" -> {
                onClick = { onEvmeRioClick(context, it) }
                true
            }
            "mixsticker" -> {
                onClick = { onMixStickerClick(context, it) }
                true
            }
            else -> {
                false
            }
        }
        holder.binding.apply {
            // GONE removes the row from layout entirely, so no blank slot is left for unknown
            // keys.
            root.visibility = if (visible) View.VISIBLE else View.GONE
            // Reset on each bind, so a recycled row never keeps the previous card's action.
            root.setOnClickListener {
                invokeClick(onClick, it)
            }
            // this.title is the binding's view; the bare title is the local name string from
            // cardName.
            this.title.text = title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakeCardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_card_101_item, parent, false)
        return MakeCardViewHolder(view)
    }

    /**
     * Counts every card, hidden ones included, so there can be more rows than visible cards.
     */
    override fun getItemCount() = cards.count()

    override fun onBindViewHolder(holder: MakeCardViewHolder, position: Int) {
        bindCard(holder, position)
    }
}
