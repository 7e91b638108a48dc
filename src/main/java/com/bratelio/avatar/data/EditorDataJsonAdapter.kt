/*
 * Converts EditorData to and from JSON with keys "layers" and "tonings". Because tonings has a
 * default value, fromJson tracks in mask0 whether that key was seen. If it was, the primary
 * constructor is called directly. If not, Kotlin's defaults constructor is found once by
 * reflection, cached in constructorRef, and called with the mask so that tonings takes its
 * declared default.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class EditorDataJsonAdapter(moshi: Moshi) : JsonAdapter<EditorData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("layers",
        "tonings")

    private val layersAdapter: JsonAdapter<List<Layer>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Layer::class.java), emptySet(), "layers")

    private val toningsAdapter: JsonAdapter<List<Toning>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Toning::class.java), emptySet(), "tonings")

    /**
     * Volatile lets a constructor found on one thread be seen by others; two threads may still
     * both look it up, which only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EditorData>? = null

    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("EditorData").append(')')
    }

    public override fun fromJson(reader: JsonReader): EditorData {
        var layers: List<Layer>? = null
        var tonings: List<Toning>? = null
        // Starts with every bit set; a set bit tells the defaults constructor to use the default
        // for that parameter, and bit 1 belongs to tonings, the second parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            0 -> layers = layersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layers", "layers", reader)
            1 -> {
                // Unlike layers, an explicit null is accepted here and still counts as present:
                // {"layers":[],"tonings":null} yields tonings = null through the direct
                // constructor.
                tonings = toningsAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffffd.toInt()
            }
            }
        }
        reader.endObject()
        // Example: with "tonings" present, mask0 becomes -1 with bit 1 cleared, which equals this
        // constant; without it, mask0 stays -1 and the reflective branch runs.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            EditorData(
                layers = layers ?: throw Util.missingProperty("layers", "layers", reader),
                tonings = tonings
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<EditorData> = this.constructorRef ?:
                    EditorData::class.java.getDeclaredConstructor(List::class.java,
                                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // layers is still required on this path, and the trailing null fills the marker
            // parameter that the defaults constructor's signature demands.
            localConstructor.newInstance(layers ?: throw Util.missingProperty("layers", "layers", reader),
                    tonings, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter, value: EditorData?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layers")
        layersAdapter.toJson(writer, value.layers)
        writer.name("tonings")
        toningsAdapter.toJson(writer, value.tonings)
        writer.endObject()
    }
}
