package com.bratelio.sticker.moudle.maker

import androidx.annotation.Keep
import com.google.gson.Gson
import java.io.Serializable

/**
 * One layer of a sticker template. `material` names the kind: "text" (text drawn with textStyle)
 * or a picture layer ("emoji", "meme", "meme_online", "xmas") whose source is `uri`. `tid` is the
 * style id the layer came from.
 * JSON: {"tid":"","material":"text","text":"","region":{...},"textStyle":{...},"uri":null}.
 */
@Keep
data class Material(
    var tid: String? = null,
    var material: String? = null,
    var region: Region? = null,
    var text: String? = null,
    var textStyle: TextStyle? = null,
    var uri: String? = null,
) : Serializable, Cloneable {

    /** A deep copy, so setting text or style on the copy leaves this one as it is. */
    public override fun clone(): Material {
        return copy(region = region?.copy(), textStyle = textStyle?.copy())
    }

    /** The JSON form, which is what gets stored as a made sticker's style info. */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        const val TYPE_TEXT = "text"

        /** The plain style: white Anton text with a thin black stroke, centred. */
        @JvmStatic
        fun createDefault(): Material {
            return Material(
                material = TYPE_TEXT,
                text = "",
                region = Region(256f, 256f, 1f, 0f),
                textStyle = TextStyle(
                    fontFamily = "Anton",
                    fontSize = TextStyle.DEFAULT_FONT_SIZE,
                    align = TextStyle.ALIGNMENT_CENTER,
                    textColor = StyledColor.solidColor("#ffffff"),
                    stroke = "#000000",
                    strokeWidth = 1f,
                    textShadow = TextShadow(0f, 0f, 0f, "#00000000"),
                ),
            )
        }
    }
}
