/*
 * Converts DrawerData to and from a JSON object with the keys canvas, drawers and tonings, and
 * hands each value to an adapter taken from the given Moshi instance. fromJson records in a bit
 * mask which parameters that have defaults appeared. When both appeared it calls the normal
 * constructor. Otherwise it calls the Kotlin synthetic defaults constructor, found by reflection
 * and cached, so absent fields take their declared defaults. toJson writes the three keys in a
 * fixed order.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DrawerDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DrawerData>() {
    /**
     * The cached reflective constructor is volatile so a lookup made by one thread is seen by
     * others. A race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DrawerData>? = null

    /**
     * selectName returns the position in this list, so the order must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("canvas",
        "drawers", "tonings")

    private val canvasAdapter: JsonAdapter<DrawerData.Canvas?> =
        moshi.adapter(DrawerData.Canvas::class.java, emptySet<Annotation>(), "canvas")

    private val drawersAdapter: JsonAdapter<List<Drawer>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Drawer::class.java), emptySet<Annotation>(), "drawers")

    private val toningsAdapter: JsonAdapter<Map<String, Map<String, DrawerToningColor>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java,
            String::class.java, DrawerToningColor::class.java)), emptySet<Annotation>(), "tonings")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("DrawerData").append(')')
    }

    override fun fromJson(reader: JsonReader): DrawerData {
        var canvas: DrawerData.Canvas? = null
        var drawers: List<Drawer>? = null
        var tonings: Map<String, Map<String, DrawerToningColor>>? = null
        // The mask starts with all bits set. Bit 0 (canvas) and bit 2 (tonings) are cleared when
        // their key is seen. drawers has no default, so its bit 1 is never touched.
        var mask0: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still counts as present and clears the bit, so canvas
                    // stays null on purpose.
                    canvas = canvasAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    drawers = drawersAdapter.fromJson(reader)
                    // An explicit null for drawers is rejected here, because the property is
                    // non-null.
                    if (drawers == null) throw Util.unexpectedNull("drawers", "drawers", reader)
                }
                2 -> {
                    tonings = toningsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffa is all bits set except bits 0 and 2. For example, JSON with only drawers and
        // canvas leaves the mask at 0xfffffffb, so the code takes the reflective path and tonings
        // gets its default.
        if (mask0 == 0xfffffffa.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DrawerData(
                    canvas = canvas,
                    drawers = drawers ?: throw Util.missingProperty("drawers", "drawers", reader),
                    tonings = tonings
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<DrawerData> = this.constructorRef ?:
                    DrawerData::class.java.getDeclaredConstructor(DrawerData.Canvas::class.java,
                    List::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The synthetic constructor takes the mask and a null marker after the real arguments.
            // Each parameter whose bit is still set gets its declared default instead of the value
            // passed.
            return localConstructor.newInstance(
                    canvas,
                    drawers ?: throw Util.missingProperty("drawers", "drawers", reader),
                    tonings,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DrawerData?) {
        // A null value is rejected instead of being written; the message points to nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }

        // All three keys are always written, in the same order as the options list.
        writer.beginObject()
        writer.name("canvas")
        canvasAdapter.toJson(writer, value_.canvas)
        writer.name("drawers")
        drawersAdapter.toJson(writer, value_.drawers)
        writer.name("tonings")
        toningsAdapter.toJson(writer, value_.tonings)
        writer.endObject()
    }
}
