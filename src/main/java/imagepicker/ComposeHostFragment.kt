/*
 * Hosts ImageScannerPage in a ComposeView, with the composition disposed when the view tree's
 * lifecycle is destroyed, so it follows the fragment's view rather than the fragment.
 */
package imagepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.base.BaseFragment

class ComposeHostFragment : BaseFragment() {

    /**
     * Empty body: menu visibility changes are ignored and no superclass implementation runs.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ImageScannerPage()
            }
        }
    }
}
