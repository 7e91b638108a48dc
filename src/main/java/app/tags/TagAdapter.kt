/*
 * Lists tags as rows with a title and icon, and sends a tap to one of several destinations.
 * bindHolder fills a holder from tags and attaches a listener that passes the tag captured at bind
 * time to onTagClick. onTagClick picks the destination, then logs one analytics event whichever
 * branch ran. tags and portal are assigned from outside, and portal is read at tap time as the
 * source label.
 */
package app.tags

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TemplateViewModel
import app.util.ImageLoader
import app.util.StringUtils
import app.wa.WaLauncher
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.packs.tag.Tag
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.tag.TagStickerActivity
import events.Analytics

class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

    /**
     * Assigning a new list triggers no notify call, so rows only reflect it when they are next
     * bound.
     */
    var tags = listOf<Tag>()

    var portal: String = ""

    /**
     * The two special tag values are checked first. For any other tag, openRecommended gets the
     * first chance, and TagStickerActivity opens only when that call returns false.
     */
    private fun onTagClick(currentTag: Tag, viewHolder: TagViewHolder, tagAdapter: TagAdapter, view: View) {
        if (StringUtils.isSame(currentTag.tag, "Discord")) {
            val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.example/invite"))
            viewHolder.binding.root.context.startActivity(launchIntent)
        } else if (StringUtils.isSame(currentTag.tag, "_WA")) {
                    // Launched with noop as its callback, so nothing follows the launch here.
                    WaLauncher.launch(viewHolder.binding.root.context, ::noop)
        } else if (ToolsMakerProcess.CREATOR.openRecommended(viewHolder.binding.root.context, currentTag.tag, "MainTag").not()) {
            TagStickerActivity.start(
                viewHolder.binding.root.context,
                currentTag.text,
                currentTag.tag,
                "MainTag",
                tagAdapter.portal
            )
        }
        Analytics.logEvent("Tag_Tab_Click", mapOf("portal" to currentTag.tag, "from" to tagAdapter.portal))
    }

    private fun noop() {
    }

    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: TemplateViewModel = TemplateViewModel.bind(itemView)
    }

    fun bindHolder(holder: TagViewHolder, position: Int) {
        // A position past the end of tags leaves the holder untouched, including any click
        // listener it had before.
        val currentTag = tags.getOrNull(position) ?: return
        holder.binding.title.text = currentTag.text
        ImageLoader.load(holder.binding.icon, currentTag.imagUrl, R.color.sticker_bg)
        holder.binding.root.setOnClickListener {
            onTagClick(
                currentTag,
                holder,
                this,
                it
            )
        }

    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_header_recommend_list, parent, false)
        )
    }

    public override fun getItemCount(): Int {
        return tags.size
    }

    public override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        bindHolder(holder, position)
    }
}
