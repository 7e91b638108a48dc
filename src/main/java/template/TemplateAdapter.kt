/*
 * Binds paged avatar templates to grid cells. Each cell shows the template's name and an image
 * loaded by Glide, and a tap calls the onClick given to the constructor. The Diff object tells the
 * paging adapter which rows changed when new pages arrive.
 */
package template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.Template
import com.bumptech.glide.Glide
import com.wastickerkit.stickerkit.R

/** The avatar template grid (TemplateFragment): each template's cover and name; a tap hands the template on. */
class TemplateAdapter(private val onClick: (Template) -> Unit) :
    PagingDataAdapter<Template, TemplateAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.cover)
        val name: TextView = view.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_avatar_template, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The item is null while its slot is a placeholder not yet loaded. Returning then leaves
        // the recycled holder showing whatever it held before.
        val template = getItem(position) ?: return
        holder.name.text = template.name
        // The preview image is preferred; cover is used only when preview is null.
        Glide.with(holder.itemView).load(template.preview ?: template.cover).into(holder.cover)
        holder.itemView.setOnClickListener { onClick(template) }
    }

    private object Diff : DiffUtil.ItemCallback<Template>() {
        /**
         * Rows are matched by id, so a template whose other fields change is redrawn in place
         * rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: Template, newItem: Template) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Template, newItem: Template) = oldItem == newItem
    }
}
