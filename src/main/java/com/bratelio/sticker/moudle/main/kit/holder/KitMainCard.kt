/*
 * Base RecyclerView holder for main-screen cards. bind copies an entity's cards, img, title, tag
 * and portal into protected fields that only it can set, then calls the subclass's bindEntity,
 * which reads them. A null entity skips the whole bind, including bindEntity.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity

abstract class KitMainCard(
    view: View,
    protected val fragment: Fragment?
) : RecyclerView.ViewHolder(view) {

    protected val tag: String by lazy {
        javaClass.simpleName
    }
    private val rootView: View = view

    protected var items: List<KitMainCenterEntity>? = null
        private set
    protected var iconUrl: String? = null
        private set
    protected var title: String? = null
        private set
    protected var coverUrl: String? = null
        private set
    /**
     * This keeps its earlier value when portal is null or empty. A holder reused for such an
     * entity therefore keeps the previous card's type, or "Unknow" if it never had one.
     */
    protected var cardType: String = "Unknow"
        private set

    fun bind(entity: KitMainCenterEntity?) {
        entity ?: return
        items = entity.cards
        iconUrl = entity.img
        title = entity.title
        coverUrl = entity.tag
        entity.portal?.run {
            if (isNotEmpty()) {
                cardType = this
            }
        }
        bindEntity(entity)
    }

    abstract fun bindEntity(entity: KitMainCenterEntity)

}
