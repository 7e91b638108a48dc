package sticker.wa.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.BaseFragment
import app.sticker.actions.StickerListFragment2
import app.stickerlist.DalveRoListFragment
import app.util.SafHelper
import com.wastickerkit.stickerkit.R

/**
 * The Mine "From WA" tab: WhatsApp's stickers saved on the device, through a granted SAF folder
 * where scoped storage applies (DalveRoListFragment), else by scanning the folder
 * (StickerListFragment2).
 */
class WAStickersFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            val page = if (SafHelper.requiresSaf()) DalveRoListFragment() else StickerListFragment2()
            childFragmentManager.beginTransaction().replace(R.id.container, page).commit()
        }
    }

    /** The folder picker's result reaches the page that asked for it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
