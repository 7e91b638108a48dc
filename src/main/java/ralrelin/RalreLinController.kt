/*
 * Owns at most one RalreLinButtonView and attaches it to or detaches it from a container. show
 * with non-empty data creates the view on first use, adds it once and updates its data and
 * callback. Empty data removes it and drops the reference. setBgColor and setCardRadius act only
 * on an existing view, so calls made before show or after a removal have no effect.
 */
package ralrelin

import android.content.Context
import android.view.ViewGroup
import app.util.StringUtils
import com.bratelio.sticker.utils.extensions.launchOnLifecycle
import kotlinx.coroutines.Dispatchers

class RalreLinController {
    private var ralreLinView: RalreLinButtonView? = null
    var afterRalreLinClick: (() -> Unit)? = null
        set(value) {
            field = value
            ralreLinView?.afterRalreLinClick = value
        }

    fun setBgColor(backgroundColor: Int) {
        ralreLinView?.setBgColor(backgroundColor)
    }

    fun setCardRadius(radius: Float) {
        ralreLinView?.setCardRadius(radius)
    }

    fun show(context: Context?, container: ViewGroup, data: String?) {
        // Runs on the main dispatcher via launchOnLifecycle; a null context means nothing happens
        // at all.
        context?.launchOnLifecycle(Dispatchers.Main) {
            if (StringUtils.isEmpty(data)) {
                ralreLinView?.apply {
                    // Removal only happens when the view is a child of this container; the
                    // container becomes clickable again, and the next show creates a new view.
                    if (container.indexOfChild(this) != -1) {
                        this.ralreLin = ""
                        container.removeView(this)
                        container.isClickable = true
                        ralreLinView = null
                    }
                }
                return@launchOnLifecycle
            }
            if (ralreLinView == null) {
                ralreLinView = RalreLinButtonView(context)
            }
            ralreLinView?.apply {
                if (container.indexOfChild(this) == -1) {
                    // The container is made unclickable while the button is attached, and the
                    // removal branch restores it.
                    container.isClickable = false
                    container.addView(this)
                }
                afterRalreLinClick = this@RalreLinController.afterRalreLinClick
                ralreLin = data ?: ""
            }
        }
    }
}
