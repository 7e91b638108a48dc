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

/**
 * The list is fixed at construction; each entry's title selects the tool it opens.
 */
class MakeCardAdapter(
    private val cards: List<KitMainCenterEntity>,
) : RecyclerView.Adapter<MakeCardViewHolder>() {
    /**
     * Each handler logs Main_Make_Action_Click with a portal naming its tool, then opens the tool
     * from the showAdOrNext callback.
     */
    private fun onEmotionClick(it: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Emotion"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openEmotion(it)
        }
    }

    private fun openEmotion(it: Context?) {
        if (it != null) {
            ToolsMakerProcess.create().openEmotion(it, "Make")
        }
    }

    private fun onObteNiaClick(it: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Obtenia"
            )
        )
        // Checked before the ad, so a context that is not a FragmentActivity logs the event but
        // shows no ad and opens nothing. openObteNia's cast relies on this check.
        if (it is FragmentActivity) {
            PageChangeAdsV2.showAdOrNext {
                openObteNia(it)
            }
        }
    }

    private fun openObteNia(it: Context) {
        ToolsMakerProcess.create()
            .openObtenia(it as FragmentActivity, "Make")
    }

    private fun onTextClick(it: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Text"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openText(it)
        }
    }

    private fun openText(it: Context?) {
        if (it != null) {
            ToolsMakerProcess.create().openTextMaker(it, null, "Make")
        }
    }

    private fun onMaskClick(it: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Mask"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openMask(it)
        }
    }

    private fun openMask(it: Context?) {
        if (it != null) {
            ToolsMakerProcess.create().openMask(it, "Make")
        }
    }

    /**
     * Click target for hidden cards; it does nothing.
     */
    private fun onEmptyClick(it: View) {

    }

    private fun invokeClick(onClick: (view: View) -> Unit, it: View) {
        onClick.invoke(it)
    }

    private fun onEmojiUnityClick(it: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "EmojiUnity"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openEmojiUnity(it)
        }
    }

    private fun openEmojiUnity(it: Context?) {
        ToolsMakerProcess.create()
            .apply {
                // bindCard passes the item view's context, so the non-null assertion holds on that
                // path.
                openUnityEmoji(it!!, TemplateListFragment.defaultTemplates(), "Header")
            }
    }

    private fun onEmojiCardClick(it: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Emoji"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openEmojiCard(it)
        }
    }

    private fun openEmojiCard(it: Context?) {
        ToolsMakerProcess.create()
            .apply {
                openEmojiEditor(it!!, TemplateListFragment.defaultTemplates(), "Header")
            }
    }

    private fun onMemeClick(it: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "Meme"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openMeme(it)
        }
    }

    private fun openMeme(it: Context?) {
        if (it != null) {
            ToolsMakerProcess.create()
                .openMeme(it, "Make")
        }
    }

    private fun onEvmeRioClick(it: Context?, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "EvmeRio"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openEvmeRio(it)
        }
    }

    private fun openEvmeRio(it: Context?) {
        ToolsMakerProcess.create()
            .apply {
                // bindCard passes the item view's context, so the non-null assertion holds on that
                // path.
                openEvmeRio(it!!, "Make")
            }
    }

    private fun onMixStickerClick(it: Context, view: View) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf(
                "portal" to "MixSticker"
            )
        )
        PageChangeAdsV2.showAdOrNext {
            openMixSticker(it)
        }
    }

    private fun openMixSticker(it: Context) {
        // Unlike ObteNia, this check runs after the ad, so a context that is not a
        // FragmentActivity shows the ad and then opens nothing.
        if (it is FragmentActivity) {
            ToolsMakerProcess.create().apply {
                openLandeVanWithParams(
                    it,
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

    fun bindCard(holder: MakeCardViewHolder, position: Int) {
        val card = cards[position]
        ImageLoader.loadRounded(holder.binding.img, card.img, 8, R.color.new_sticker_bg)
        val context = holder.binding.root.context
        // Defaults that keep unknown cards clickable without effect and with an empty title.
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
            // Set in both branches because holders are recycled. Hidden cards still count in
            // getItemCount; they take no space but are not removed.
            root.visibility = if (visible) View.VISIBLE else View.GONE
            root.setOnClickListener {
                // onClick is read at click time, after the when above has picked its final value.
                invokeClick(onClick, it)
            }
            this.title.text = title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakeCardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_card_101_item, parent, false)
        val holder = MakeCardViewHolder(view)
        return holder
    }

    override fun getItemCount() = cards.count()

    override fun onBindViewHolder(holder: MakeCardViewHolder, position: Int) {
        bindCard(holder, position)
    }
}
