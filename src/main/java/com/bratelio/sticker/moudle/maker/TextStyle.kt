/*
 * Holds one text style for the sticker maker and turns its fields into the gravity and fill
 * objects used to draw text, with sizes measured on a 512-wide web canvas. The companion keeps a
 * shared font registry keyed by font resource id. That registry starts from the bundled fonts,
 * grows through addFontMap, and its methods are synchronized on the companion; lookups by family
 * name invert it. The companion also converts between 512-canvas units and phone pixels or sp
 * using the current screen width, and supplies preset colors and random picks. writeToParcel and
 * ParcelCreator must keep the same field order.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import androidx.annotation.Keep
import aw.FontAsset
import app.fill.BlurFill
import app.fill.ColorFill
import app.fill.ShadowColorFill
import app.fill.SingleColorFill
import app.fill.SolidFill
import com.calrolin.common.utils.DensityUtils
import com.calrolin.libs.stickerpackuser.R
import java.io.Serializable
import core.AppContext

@Keep
data class TextStyle(
    var fontFamily: String? = null,
    var fontSize: Float = DEFAULT_FONT_SIZE, // 在web中是根据512的画布宽来做标准
    var align: String? = null,
    var textColor: StyledColor? = null,
    var textBgColor: StyledColor? = null,
    var stroke: String? = null,
    var strokeWidth: Float? = null, // 在web中是根据512的画布宽来做标准
    var textShadow: TextShadow? = null,
) : Serializable, Parcelable {

    /**
     * Resolves fontFamily through the display-name-to-id map. With no family it takes the first
     * registered name, and an unknown name falls back to the Anton entry and then to R.font.anton
     * itself.
     */
    fun getFontResId(context: Context): Int {
        val fontMap = getBackgroundNameResIDMap()
        // After addFontMap, the first name belongs to a newly added font, since added entries are
        // placed ahead of the old ones.
        val family = fontFamily ?: fontMap.keys.firstOrNull() ?: "Anton"
        return fontMap[family] ?: fontMap["Anton"] ?: R.font.anton
    }

    /**
     * Only "start" and "end" map to their own gravity; null, "center" and any other string center
     * the text.
     */
    val gravity: Int
        get() = when (align) {
            ALIGNMENT_START -> Gravity.START
            ALIGNMENT_END -> Gravity.END
            else -> Gravity.CENTER
        }

    /**
     * With no background color this yields SolidFill.DEFAULT; otherwise it builds a fill from the
     * style's colors and direction.
     */
    val styleTextBgColor: SolidFill
        get() {
            return textBgColor?.let {
                return SolidFill(it.colors).apply {
                    orientation = it.direction
                }
            } ?: SolidFill.DEFAULT
        }

    /**
     * An unset text color falls back to SingleColorFill.WHITE6.
     */
    val styleTextColor: SingleColorFill
        get() {
            return textColor?.let {
                return SingleColorFill(it.colors).apply {
                    orientation = it.direction
                }
            } ?: SingleColorFill.WHITE6
        }

    /**
     * Null when no shadow is set, so callers must handle a missing shadow.
     */
    val styleTextShadow: ShadowColorFill?
        get() = textShadow?.let {
            return ShadowColorFill(it.dx, it.dy, it.radius, it.color)
        }

    /**
     * The stroke width is scaled from the 512 canvas to screen pixels and then doubled by
     * FONT_WIDTH_SCALE; for example, width 8 on a 1080 px screen gives 8 * 1080 / 512 = 16.875,
     * then 33.75. A missing width counts as 0, and a null stroke gives BlurFill.DEFAULT.
     */
    val styleTextStrokeColor: BlurFill
        get() {
            return stroke?.let {
                return BlurFill(
                    it, web512PxToPhonePX(strokeWidth ?: 0f) * FONT_WIDTH_SCALE
                )
            } ?: BlurFill.DEFAULT
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly, while the nullable objects and the nullable width get a
     * leading 1 or 0 flag that tells the reader whether a value follows. ParcelCreator reads in
     * exactly this order, so changing one side breaks the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fontFamily)
        dest.writeFloat(fontSize)
        dest.writeString(align)
        textColor?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        textBgColor?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeString(stroke)
        strokeWidth?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: dest.writeInt(0)

        textShadow?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextStyle> = ParcelCreator()

        const val ALIGNMENT_START = "start"
        const val ALIGNMENT_END = "end"
        const val ALIGNMENT_CENTER = "center"

        const val DEFAULT_FONT_SIZE = 52f
        const val DEFAULT_STROKE_WIDTH = 8f
        const val FONT_WIDTH_SCALE = 2f // 字体宽度

        /**
         * Computed once when the companion loads, so the app context must be ready by then. The
         * screen width cancels out: 92 * 1024 / w * w / 512 / scaledDensity = 184 / scaledDensity,
         * about 61.3 sp at scaledDensity 3. The minimum below works out the same way to 44 /
         * scaledDensity, about 14.7 sp.
         */
        private var MAX_FONT_SIZE = web512PxToPhoneSp(92 * 1024f / DensityUtils.getScreenWidth(AppContext.getContext()))
        private var MIN_FONT_SIZE = web512PxToPhoneSp(22 * 1024f / DensityUtils.getScreenWidth(AppContext.getContext()))

        /**
         * Built-in fonts keyed by resource id; this map is never changed, and getAssetsFont
         * returns only these.
         */
        private val innerFontMap = mapOf(
            R.font.lemonada to FontAsset(
                "Lemonada", "Lemonada", "lemonada.ttf"
            ),
            R.font.piedra to FontAsset(
                "Piedra",
                "Piedra",
                "piedra.ttf"
            ),
            R.font.butcherman to FontAsset(
                "Butcherman",
                "Butcherman",
                "butcherman.ttf"
            ),
            R.font.frijole to FontAsset(
                "Frijole", "Frijole", "frijole.ttf"
            ),
            R.font.vt to FontAsset("VT323", "VT323", "vt.ttf"),
            R.font.anton to FontAsset("Anton", "Anton", "anton.ttf"),
            R.font.black_and_white_picture to FontAsset(
                "Black And White Picture", "BlackWhite", "black_and_white_picture.ttf"
            ),
            R.font.chewy to FontAsset("Chewy", "Chewy", "chewy.ttf"),
            R.font.ranchers to FontAsset("Ranchers", "Ranchers", "ranchers.ttf"),
            R.font.opensans_extrabold to FontAsset(
                "Opensans Extra Bold", "ExtraBold", "opensans_extrabold.ttf"
            ),
            R.font.roboto_black to FontAsset("Roboto Black", "Roboto Black", "roboto_black.ttf")
        )

        // 字库资源 id --> 显示名, 字库名称
        private val fontMap = innerFontMap.map { it.key to (it.value.displayName to it.value.fontName) }.toMap().toMutableMap()

        /**
         * Existing ids win on conflict: the map is rebuilt with only the new ids, then every old
         * entry is put back after them. Because the map keeps insertion order, new fonts come
         * first in the id and name arrays and in getFontResId's default. The map never shrinks.
         */
        @JvmStatic
        @Synchronized
        fun addFontMap(map: Map<Int, Pair<String, String>>) {
            val old = fontMap.toMutableMap()
            fontMap.apply {
                clear()
                // 优先保留旧的
                map.entries.forEach {
                    if (!old.containsKey(it.key)) {
                        fontMap[it.key] = it.value
                    }
                }
            }.putAll(old)
        }

        @JvmStatic
        @Synchronized
        fun fontResIdToName(fontResId: Int): String {
            return fontMap[fontResId]?.first ?: ""
        }

        @JvmStatic
        @Synchronized
        fun getAssetsFont(): Map<Int, FontAsset> {
            return innerFontMap
        }

        @JvmStatic
        @Synchronized
        fun getBackgroundNameResIDMap(): Map<String, Int> {
            return fontMap.map { it.value.first to it.key }.toMap()
        }

        /** The font map by family (display) name, as the style JSON's fontFamily names it. */
        @JvmStatic
        @Synchronized
        fun getFontMap(): Map<String, Int> {
            return getBackgroundNameResIDMap()
        }

        /** The font map by resource id: display name to font name. */
        @JvmStatic
        @Synchronized
        fun fontMap(): Map<Int, Pair<String, String>> {
            return fontMap.toMap()
        }

        /**
         * Unlike the font methods, the color accessors are not synchronized; they rely on the lazy
         * delegates below, which are synchronized by default.
         */
        @JvmStatic
        fun getColorFills(): List<ColorFill> {
            return colors
        }

        /** A style's font size (512 canvas) in phone sp, kept between the minimum and maximum. */
        @JvmStatic
        fun convertFontSize(fontSize: Float): Float {
            // For example, 52 on a 1080 px screen at scaledDensity 3 gives 52 * 1080 / 512 / 3 =
            // 36.5625 sp, which is inside the bounds and so stays unchanged.
            return web512PxToPhoneSp(fontSize).coerceIn(MIN_FONT_SIZE, MAX_FONT_SIZE)
        }

        @JvmStatic
        val colorStrs: List<List<String>>
            get() = colorStrList

        @JvmStatic
        val colors: List<ColorFill>
            get() {
                return colorList
            }

        @JvmStatic
        @Synchronized
        fun getFontNameArray(): Array<String> {
            return fontMap.values.map { it.second }.toTypedArray()
        }

        @JvmStatic
        @Synchronized
        fun getFontResIdArray(): IntArray {
            return fontMap.keys.toIntArray()
        }

        @JvmStatic
        fun getRandomAlignment(): String {
            return listOf(ALIGNMENT_CENTER, ALIGNMENT_END, ALIGNMENT_START).random()
        }

        @JvmStatic
        @Synchronized
        fun getRandomFontNameKey(): String {
            // fontMap starts with eleven entries and never shrinks, so random() here and in
            // getRandomFontResId always has something to pick.
            return fontMap.values.map { it.first }.random()
        }

        @JvmStatic
        @Synchronized
        fun getRandomFontResId(): Int {
            return fontMap.keys.random()
        }

        /**
         * getRandomRegion picks one of these four fixed entries with equal chance.
         */
        private val randomRegions by lazy {
            arrayListOf(
                Region(256f, 74f, 1f, 0f),
                Region(256f, 438f, 1f, 0f),
                Region(256f, 90f, 1f, 0f),
                Region(256f, 442f, 1f, 0f)
            )
        }

        @JvmStatic
        fun getRandomRegion(): Region {
            return randomRegions.random()
        }

        @JvmStatic
        fun phonePxToWeb512Px(px: Float): Float {
            // Inverse of web512PxToPhonePX: 540 px on a 1080 px screen becomes 256 on the canvas.
            return px * 512 / DensityUtils.getScreenWidth(AppContext.getContext())
        }

        @JvmStatic
        fun spToWeb512Px(sp: Float): Float {
            // Converts sp to pixels with scaledDensity first, then scales to canvas units, which
            // undoes web512PxToPhoneSp.
            val screenWidth = DensityUtils.getScreenWidth(AppContext.getContext())
            return (sp * 1f) * AppContext.getContext().resources.displayMetrics.scaledDensity * 512 / screenWidth
        }

        /**
         * Each color list, whether single or gradient, becomes one SingleColorFill.
         */
        private val colorList by lazy { colorStrList.map { SingleColorFill(it) } }

        private val colorStrList: List<List<String>> by lazy {
            val list = ArrayList<List<String>>()
            // Entries that read as null are skipped, so the list can be shorter than the resource
            // array.
            val typedArray: TypedArray = AppContext.getContext().resources.obtainTypedArray(R.array.text_colors)
            val length: Int = AppContext.getContext().resources.getStringArray(R.array.text_colors).size
            for (i in 0 until length) {
                typedArray.getString(i)?.let { list.add(listOf(it)) }
            }
            // Recycling returns the TypedArray to the system; it must not be read after this.
            typedArray.recycle()
            // Six multi-color gradients are inserted at index 2, after the first two single
            // colors. This needs at least two colors read above, or addAll throws
            // IndexOutOfBoundsException.
            list.addAll(
                2, listOf(
                    listOf("#FF006D", "#5900FF"),
                    listOf("#00FF2D", "#00BEFF"),
                    listOf("#FF0000", "#F5FF00"),
                    listOf("#0042FF", "#FF5B00"),
                    listOf("#F7B500", "#B620E0", "#32C5FF"),
                    listOf("#E02020", "#FA6400", "#F7B500", "#6DD400", "#0091FF", "#6236FF", "#B620E0")
                )
            )
            return@lazy list
        }

        @JvmStatic
        fun web512PxToPhonePX(web512Px: Float): Float {
            return (web512Px * 1f) * DensityUtils.getScreenWidth(AppContext.getContext()) / 512
        }

        @JvmStatic
        fun web512PxToPhoneSp(web512Px: Float): Float {
            // Dividing by scaledDensity turns the pixel result into sp, so text sized this way
            // renders at web512Px * w / 512 pixels under any font scale.
            return (web512Px * 1f) * DensityUtils.getScreenWidth(AppContext.getContext()) / 512 /
                AppContext.getContext().resources.displayMetrics.scaledDensity
        }
    }

    class ParcelCreator : Parcelable.Creator<TextStyle> {
        override fun createFromParcel(parcel: Parcel): TextStyle {
            // Arguments are read in writeToParcel's order; each 0 flag means the value is null and
            // nothing follows it.
            return TextStyle(
                parcel.readString(),
                parcel.readFloat(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else TextShadow.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<TextStyle?> {
            return arrayOfNulls(size)
        }
    }
}
