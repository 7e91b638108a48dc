package app.gallery

import androidx.recyclerview.widget.DiffUtil

/** Gallery items are the same when their Uri and id match (the camera tile has Uri.EMPTY, id -1). */
class MediaFileDiffCallback : DiffUtil.ItemCallback<MediaFile>() {
    override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean =
        oldItem.uri == newItem.uri && oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean = oldItem == newItem
}
