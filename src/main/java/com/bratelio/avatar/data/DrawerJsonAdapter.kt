/*
 * Converts Drawer to and from a JSON object with the keys cid, lid, w, h, x, y, z and t. The first
 * seven are required and non-null. t may be absent or null and has a default in the Drawer
 * constructor. fromJson uses the same bit mask scheme as the other generated adapters: if t
 * appeared it calls the normal constructor, otherwise the cached synthetic defaults constructor
 * found by reflection. toJson writes all eight keys in the order of the options list.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DrawerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Drawer>() {

    @Volatile
    private var constructorRef: Constructor<Drawer>? = null

    /**
     * The index of each name is its when branch. t sits at index 7, which is also its constructor
     * parameter position and its mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cid",
        "lid", "w", "h", "x", "y", "z", "t")

    /**
     * One string adapter serves cid and lid and one int adapter serves the five integers. t has
     * its own adapter, typed as nullable.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet<Annotation>(), "cid")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet<Annotation>(), "w")

    private val tAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet<Annotation>(), "t")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Drawer").append(')')
    }

    override fun fromJson(reader: JsonReader): Drawer {
        var drawerId: String? = null
        var layerId: String? = null
        var width: Int? = null
        var height: Int? = null
        var x: Int? = null
        var y: Int? = null
        var z: Int? = null
        var text: String? = null
        // Only bit 7 (0x80) is ever cleared, because t is the only parameter with a default.
        var mask0: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key is repeated, the last value wins. An explicit null on a required key
                // throws at once.
                0 -> drawerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cid", "cid", reader)
                1 -> layerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lid", "lid", reader)
                2 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)
                3 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)
                4 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                5 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                6 -> z = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("z", "z", reader)
                7 -> {
                    // An explicit null for t still clears the bit, so the constructor receives
                    // null instead of the default.
                    text = tAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }  // when
        }  // while
        reader.endObject()
        // For example, JSON without t leaves the mask at -1, so the reflective path runs with bit
        // 7 set and t takes its declared default.
        if (mask0 == 0xffffff7f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Drawer(
                    cid = drawerId ?: throw Util.missingProperty("cid", "cid", reader),
                    lid = layerId ?: throw Util.missingProperty("lid", "lid", reader),
                    w = width ?: throw Util.missingProperty("w", "w", reader),
                    h = height ?: throw Util.missingProperty("h", "h", reader),
                    x = x ?: throw Util.missingProperty("x", "x", reader),
                    y = y ?: throw Util.missingProperty("y", "y", reader),
                    z = z ?: throw Util.missingProperty("z", "z", reader),
                    t = text
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Drawer> = this.constructorRef ?:
                    Drawer::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                    String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The argument order follows the reflected signature: two Strings, five ints, the t
            // String, the int mask and a null marker. Required values are checked before the call,
            // and the first missing one is reported.
            return localConstructor.newInstance(
                    drawerId ?: throw Util.missingProperty("cid", "cid", reader),
                    layerId ?: throw Util.missingProperty("lid", "lid", reader),
                    width ?: throw Util.missingProperty("w", "w", reader),
                    height ?: throw Util.missingProperty("h", "h", reader),
                    x ?: throw Util.missingProperty("x", "x", reader),
                    y ?: throw Util.missingProperty("y", "y", reader),
                    z ?: throw Util.missingProperty("z", "z", reader),
                    text,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Drawer?) {
        // A null value is rejected instead of being written; the message points to nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }

        // Every key is written on each call, including t when it is null.
        writer.beginObject()
        writer.name("cid")
        stringAdapter.toJson(writer, value_.cid)
        writer.name("lid")
        stringAdapter.toJson(writer, value_.lid)
        writer.name("w")
        intAdapter.toJson(writer, value_.w)
        writer.name("h")
        intAdapter.toJson(writer, value_.h)
        writer.name("x")
        intAdapter.toJson(writer, value_.x)
        writer.name("y")
        intAdapter.toJson(writer, value_.y)
        writer.name("z")
        intAdapter.toJson(writer, value_.z)
        writer.name("t")
        tAdapter.toJson(writer, value_.t)
        writer.endObject()
    }
}
