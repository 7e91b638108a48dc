/*
 * Hosts the gallery album list as Compose content inside the fragment's view.
 */
package album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.base.BaseFragment
import com.bratelio.sticker.moudle.main.kit.photo.PhotoAlbumList

/** Mine's "From Gallery" tab: the gallery albums (PhotoAlbumList); an album opens its pack page. */
class PhotoGridFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not on
            // detach, so it is released together with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                PhotoAlbumList()
            }
        }
    }
}
