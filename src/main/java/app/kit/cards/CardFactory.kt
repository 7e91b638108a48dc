/*
 * Turns an integer card style into a KitMainCard holder for the kit screen. createCard inflates
 * the layout paired with each style code from 100 to 105 through the shared inflateCard helper. It
 * then hands that view, together with the optional fragment, to the matching card class, and any
 * other code falls back to an empty card.
 */
package app.kit.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.holder.AdBannerCard
import com.bratelio.sticker.moudle.main.kit.holder.EmptyKitMainCard
import com.bratelio.sticker.moudle.main.kit.holder.KitMainCard
import com.bratelio.sticker.moudle.main.kit.holder.KitMainCard101
import com.bratelio.sticker.moudle.main.kit.holder.KitMainCard102
import com.bratelio.sticker.moudle.main.kit.holder.KitMainTagCard
import com.bratelio.sticker.moudle.main.kit.holder.MakeKitMainCard
import com.bratelio.sticker.moudle.main.kit.holder.TagListCard
import logging.Logger

object CardFactory {
    // 抽取通用的卡片inflate逻辑
    private fun inflateCard(parent: ViewGroup, context: Context, layoutId: Int): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }

    @JvmStatic
    fun createCard(parent: ViewGroup, style: Int, fragment: Fragment?): KitMainCard {
        // Logs the requested style so that a code landing in the empty fallback can be spotted.
        Logger.debug("CardCreator", "style = $style")
        // Each branch pairs one style code with one layout and one card class; for example, style
        // 104 inflates the ad banner layout into an AdBannerCard. Codes such as 99 or 106 get an
        // EmptyKitMainCard wrapping a fresh FrameLayout with nothing inflated, so the caller still
        // receives a holder rather than an exception.
        return when (style) {
            100 -> MakeKitMainCard(
                inflateCard(parent, parent.context, R.layout.item_kit_center_card_100),
                fragment
            )

            101 -> KitMainCard101(
                inflateCard(parent, parent.context, R.layout.item_kit_center_card_101),
                fragment
            )

            102 -> KitMainCard102(
                inflateCard(parent, parent.context, R.layout.item_kit_center_card_102),
                fragment
            )

            103 -> KitMainTagCard(
                inflateCard(parent, parent.context, R.layout.item_kit_center_card_103),
                fragment
            )

            104 -> AdBannerCard(
                inflateCard(
                    parent,
                    parent.context,
                    R.layout.item_kit_center_card_104_ad
                ), fragment
            )

            105 -> TagListCard(
                inflateCard(parent, parent.context, R.layout.item_kit_center_card_105),
                fragment
            )
            // 可以在此添加更多的卡片类型
            else -> EmptyKitMainCard(FrameLayout(parent.context), fragment)
        }
    }
}
