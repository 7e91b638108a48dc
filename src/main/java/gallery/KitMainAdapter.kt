/*
 * Lists center entities from the remote config store and lets CardFactory build a card for each
 * entity's style. The list is read once, lazily on first use, keeping only KitMainCenterEntity
 * items; a null list gives zero rows. Each style becomes the view type, with null mapped to 0, and
 * only KitMainCard holders get bound.
 */
package gallery

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.kit.cards.CardFactory
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import com.bratelio.sticker.moudle.main.kit.holder.KitMainCard
import app.config.RemoteConfigLoader as KitMainCenterStore

class KitMainAdapter(private val fragment: Fragment?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Loaded at first access, so this adapter keeps that snapshot for its lifetime.
     */
    private val entities by lazy { loadEntities() }

    private fun loadEntities(): List<KitMainCenterEntity> {
        return KitMainCenterStore.getInstance().kitCenterList?.filterIsInstance<KitMainCenterEntity>() ?: emptyList()
    }

    override fun getItemCount() = entities.count()

    override fun getItemViewType(position: Int) =
        entities[position].style ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders from CardFactory that are not KitMainCard stay unbound.
        if (holder is KitMainCard) {
            val entity = entities[position]
            holder.bind(entity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CardFactory.createCard(parent, viewType, fragment)
    }
}
