package app.sticker.feed

import app.list.ListItem
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.TalnoVan

class TalnoVanItem(talnoVan: TalnoVan) : ListItem(talnoVan) {

    override fun typeId(): Int {
        return TYPE_KEY
    }

    companion object {
        // View type id identifying this item in a list
        private const val TYPE_KEY = 1167462128

        /**
         * Lets a list test a raw view type id against this item without an instance.
         */
        fun isType(typeId: Int): Boolean {
            return typeId == TYPE_KEY
        }
    }
}
