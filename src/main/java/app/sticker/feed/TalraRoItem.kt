package app.sticker.feed

import app.list.ListItem
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo

class TalraRoItem(talraRo: TalraRo) : ListItem(talraRo) {

    override fun typeId(): Int {
        return TYPE_KEY
    }

    companion object {
        // View type id identifying this item in a list
        private const val TYPE_KEY = -624325527

        /**
         * True only for the id typeId() returns, so a view type maps back here.
         */
        fun isType(typeId: Int): Boolean {
            return typeId == TYPE_KEY
        }
    }
}
