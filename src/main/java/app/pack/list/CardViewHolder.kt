/*
 * Inflates a PackSignalItemBinding layout without attaching it, passes its root to
 * BaseAdViewHolder, then binds that root so its views are reachable through binding.
 */
package app.pack.list

import app.ads.view.BaseAdViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.PackSignalItemBinding

class CardViewHolder(parent: ViewGroup) : BaseAdViewHolder(
    PackSignalItemBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).root
) {
    val binding: PackSignalItemBinding = PackSignalItemBinding.bind(
        itemView
    )
}
