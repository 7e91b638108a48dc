/*
 * Converts Layer to and from JSON with Moshi. fromJson matches each key against a fixed name table
 * and keeps each value in a nullable local. For each defaulted parameter it reads, it clears one
 * bit in a mask, and required fields throw when they are null or absent. If every defaulted field
 * was present, it calls the Layer constructor directly; otherwise it calls the defaults
 * constructor through reflection, which it looks up once and caches. toJson writes the fields in
 * declaration order with the same adapters.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LayerJsonAdapter(moshi: Moshi) : JsonAdapter<Layer>() {
    /**
     * Each name's position in this list is the number selectName returns in fromJson, so
     * reordering the list means renumbering the when branches; a key not in the list gives -1.
     */
    private val options: JsonReader.Options by lazy {
        JsonReader.Options.of(
            "id",
            "name",
            "cover",
            "opt",
            "z",
            "max",
            "playIndex",
            "watermark",
            "toning",
            "components",
            "bodymark"
        )
    }

    /**
     * One adapter per value type serves every field of that type; the last argument only names the
     * field in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf<Annotation>(), "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        setOf<Annotation>(), "name"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        setOf<Annotation>(), "opt"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        setOf<Annotation>(), "z"
    )

    /**
     * A parameterized type is needed because a plain class token would lose the Component element
     * type.
     */
    private val componentListAdapter: JsonAdapter<List<Component>> =
        moshi.adapter<List<Component>>(
            Types.newParameterizedType(
                MutableList::class.java,
                Component::class.java
            ), setOf<Annotation>(), "components"
        )


    @Volatile
    private var constructorCache: Constructor<Layer>? = null

    override fun fromJson(reader: JsonReader): Layer {
        var id: String? = null
        var name: String? = null
        var cover: String? = null
        // The starting values of opt, maxCount, watermark and bodymark are placeholders: while
        // their mask bit stays set, the defaults constructor ignores them and uses Layer's own
        // defaults, such as true for opt and 1 for max.
        var opt: Boolean? = false
        var zIndex: Int? = null
        var maxCount: Int? = 0
        var playIndex: Int? = null
        var watermark: Int? = 0
        var toning: String? = null
        var components: List<Component>? = null
        var bodymark: Int? = 0

        // each cleared bit marks a parameter with a default that was read from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields clear no mask bit; an explicit JSON null fails here with
                // unexpectedNull, while a missing key is caught later by missingProperty.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // A null name is accepted, but reading the key still clears bit 0x2 so the
                    // value read is passed on instead of the default.
                    mask = mask and 0x2.inv()
                }
                2 -> cover = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "cover",
                        "cover",
                        reader
                    )
                3 -> {
                    opt = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "opt",
                            "opt",
                            reader
                        )
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    zIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "z", "z", reader
                    )
                }
                5 -> {
                    maxCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "max",
                            "max",
                            reader
                        )
                    mask = mask and 0x20.inv()
                }
                6 -> playIndex = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "playIndex",
                        "playIndex",
                        reader
                    )
                7 -> {
                    watermark = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "watermark",
                            "watermark",
                            reader
                        )

                    mask = mask and 0x80.inv()
                }

                8 -> {
                    toning = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    components = componentListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "components",
                            "components",
                            reader
                        )
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    bodymark =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bodymark", "bodymark", reader)
                    mask = mask and 0x400.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The seven defaulted parameters use bits 0x2, 0x8, 0x20, 0x80, 0x100, 0x200 and 0x400,
        // which sum to 1962; clearing all of them from -1 gives -1963, so this branch runs only
        // when every defaulted field appeared.
        if (mask == -1963) {
            // On this path every defaulted local was assigned from the JSON, so the !! on them
            // cannot throw, while the required fields still go through missingProperty.
            return Layer(
                id = id ?: throw Util.missingProperty(
                    "id",
                    "id",
                    reader
                ),
                name = name,
                cover = cover ?: throw Util.missingProperty(
                    "cover",
                    "cover",
                    reader
                ),
                opt = opt!!,
                z = zIndex ?: throw Util.missingProperty(
                    "z", "z", reader
                ),
                max = maxCount!!,
                playIndex = playIndex ?: throw Util.missingProperty(
                    "playIndex",
                    "playIndex",
                    reader
                ),
                watermark = watermark!!,
                toning = toning,
                components = components!!,
                bodymark = bodymark!!
            )
        }

        // Looks up the constructor that takes the eleven parameters plus an Int mask and a marker;
        // it uses the default for each parameter whose mask bit is still set.
        val localConstructor: Constructor<Layer> = constructorCache ?: Layer::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            MutableList::class.java,
            Int::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorCache = it
        }

        // Example: JSON with only id, cover, z and playIndex leaves mask at -1, so the other seven
        // fields all take Layer's defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            id
                ?: throw Util.missingProperty("id", "id", reader),
            name,
            cover
                ?: throw Util.missingProperty("cover", "cover", reader),
            opt,
            zIndex ?: throw Util.missingProperty("z", "z", reader),
            maxCount,
            playIndex
                ?: throw Util.missingProperty("playIndex", "playIndex", reader),
            watermark,
            toning,
            components,
            bodymark,
            mask,
            null
        )

    }

    override fun toJson(writer: JsonWriter, value: Layer?) {
        writeLayer(
            writer = writer,
            value_ = value
        )
    }

    /**
     * Writes all eleven fields in declaration order, each through the adapter that fromJson uses
     * to read it.
     */
    fun writeLayer(writer: JsonWriter, value_: Layer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("opt")
        booleanAdapter.toJson(writer, value_.opt)

        writer.name("z")
        intAdapter.toJson(writer, value_.z)
        writer.name("max")
        intAdapter.toJson(writer, value_.max)
        writer.name("playIndex")
        intAdapter.toJson(writer, value_.playIndex)
        writer.name("watermark")
        intAdapter.toJson(writer, value_.watermark)
        writer.name("toning")
        nullableStringAdapter.toJson(writer, value_.toning)
        writer.name("components")
        componentListAdapter.toJson(writer, value_.components)
        writer.name("bodymark")
        intAdapter.toJson(writer, value_.bodymark)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 27 is exactly the length of "GeneratedJsonAdapter(Layer)".
        return StringBuilder(27)
            .append("GeneratedJsonAdapter(")
            .append("Layer")
            .append(')')
            .toString()
    }
}
