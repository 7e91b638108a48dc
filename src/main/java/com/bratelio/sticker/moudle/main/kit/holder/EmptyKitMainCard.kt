/*
 * A card whose bindEntity does nothing, so the inflated view is shown as is, while bind still
 * records the entity fields.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.view.View
import androidx.fragment.app.Fragment
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity

class EmptyKitMainCard(itemView: View, fragment: Fragment?) :
    KitMainCard(itemView, fragment) {
    override fun bindEntity(entity: KitMainCenterEntity) = Unit

}
