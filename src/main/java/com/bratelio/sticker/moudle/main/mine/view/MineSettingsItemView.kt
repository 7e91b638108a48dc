/*
 * Builds a settings row by inflating a fixed layout into this ConstraintLayout, binding its
 * children, then applying XML attributes for the icon, the label, and whether the trailing arrow
 * and right-hand text show. setRightText later fills in that text.
 */
package com.bratelio.sticker.moudle.main.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ListItemBinding
import com.wastickerkit.stickerkit.R.styleable
import com.wastickerkit.stickerkit.R

class MineSettingsItemView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private var binding: ListItemBinding? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_settings, this)
        binding = ListItemBinding.bind(this)
        if (attrs != null) {
            // Attributes are read by index: 0 is the icon drawable, 1 the label, 3 and 4 the two
            // visibility flags; recycle runs on the TypedArray that apply returns.
            context.obtainStyledAttributes(attrs,
                styleable.MineSettingsItemView
            ).apply {
                binding?.icon?.setImageDrawable(getDrawable(0))
                binding?.name?.setText(getString(1))
                // The arrow shows unless the attribute says false, while the right text stays
                // hidden unless set true.
                binding?.next?.visibility = if (getBoolean(3, true)) View.VISIBLE else View.GONE
                binding?.rightText?.visibility = if (getBoolean(4, false)) View.VISIBLE else View.GONE
            }.recycle()
        }
    }

    fun setRightText(rightText: String) {
        binding?.rightText?.text = rightText
    }

}
