/*
 * Wraps a Uri as a list item whose view type id is the hash of a fixed key, matched by isType.
 */
package app.sticker.feed

import android.net.Uri
import app.list.ListItem

class FeedDocItem(private val uri: Uri) : ListItem(uri) {

    override fun typeId(): Int {
        return TYPE_KEY.hashCode()
    }

    fun getUri(): Uri = uri

    companion object {

        private val TYPE_KEY = "Feed.Sticker.Doc"
        const val spanSize = 8

        fun isType(typeId: Int): Boolean {
            return typeId == TYPE_KEY.hashCode()
        }
    }
}
