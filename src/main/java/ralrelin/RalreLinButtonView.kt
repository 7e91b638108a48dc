/*
 * A card-shaped button that inflates its own layout. When clicked, it logs a ProLauncher event
 * that carries ralreLin and the source "Detail", then invokes afterRalreLinClick if one is set.
 * RalreLinController assigns ralreLin and the callback, and it forwards background and radius
 * changes.
 */
package ralrelin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import pro.ProLauncher
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.dpToPxFloat
import com.bratelio.sticker.utils.extensions.isFullyVisible
import logging.Logger

class RalreLinButtonView : CardView {
    var afterRalreLinClick: (() -> Unit)? = null
    /**
     * Passes null attributes to the two-argument constructor, so inflation and the click listener
     * are set up in one place.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ip_pack_btn, this)
        setOnClickListener {
            handleClick(this, it)
        }
    }

    private fun handleClick(buttonView: RalreLinButtonView, view: View) {
        if (view.isFullyVisible()) {
            return
        }
        // The event carries the current ralreLin and is logged before the callback runs.
        ProLauncher.logEvent(ProLauncher.builder().put(buttonView.ralreLin).putSource("Detail").build())
        if (buttonView.afterRalreLinClick == null) {
            Logger.log("RalreLinBtnView", "afterRalreLinClick ==null")
        } else {
            buttonView.afterRalreLinClick?.invoke()
        }
    }

    var bg: View? = null
    /**
     * The argument is a color resource id resolved through resources, not a color value; null is
     * ignored, and the bg view is looked up once and cached.
     */
    fun setBgColor(backgroundColor: Int?) {
        if (backgroundColor == null) {
            return
        }
        if (bg == null) {
            bg = findViewById(R.id.bg)
        }
        bg?.setBackgroundColor(resources.getColor(backgroundColor))
    }

    fun setCardRadius(radius: Float) {
        // The radius is given in dp and converted to pixels.
        this.radius = dpToPxFloat(radius)
    }

    var ralreLin: String = ""

}
