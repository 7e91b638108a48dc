package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Keep options, the when cases and the bit values below in the same order as Layer's constructor
 * parameters: bit i belongs to parameter i.
 */
class LayerJsonAdapter(moshi: Moshi) : JsonAdapter<Layer>() {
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
     * Shared by every non-null string field (id and cover); "id" only names the first user.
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

    private val componentListAdapter: JsonAdapter<List<Component>> =
        moshi.adapter<List<Component>>(
            Types.j(
                MutableList::class.java,
                Component::class.java
            ), setOf<Annotation>(), "components"
        )


    /**
     * Reflective lookup happens at most a few times; two threads racing both find the same
     * constructor, so the last write wins harmlessly.
     */
    @Volatile
    private var constructorCache: Constructor<Layer>? = null

    override fun fromJson(reader: JsonReader): Layer {
        var id: String? = null
        var name: String? = null
        var cover: String? = null
        // Values for defaulted fields are placeholders: while their mask bit stays set, the
        // constructor uses Layer's declared default instead.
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
        reader.k()
        while (reader.p()) {
            when (reader.m0(options)) {
                // id, cover, z and playIndex have no default, so they clear no bit; a JSON null is
                // rejected as soon as it is read.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.w(
                        "id",
                        "id",
                        reader
                    )
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // name is parameter 1, so its bit is 0x2; it accepts JSON null.
                    mask = mask and 0x2.inv()
                }
                2 -> cover = stringAdapter.fromJson(reader)
                    ?: throw Util.w(
                        "cover",
                        "cover",
                        reader
                    )
                3 -> {
                    opt = booleanAdapter.fromJson(reader)
                        ?: throw Util.w(
                            "opt",
                            "opt",
                            reader
                        )
                    // opt is parameter 3, giving bit 0x8.
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    zIndex = intAdapter.fromJson(reader) ?: throw Util.w(
                        "z", "z", reader
                    )
                }
                5 -> {
                    maxCount = intAdapter.fromJson(reader)
                        ?: throw Util.w(
                            "max",
                            "max",
                            reader
                        )
                    // max is parameter 5, giving bit 0x20.
                    mask = mask and 0x20.inv()
                }
                6 -> playIndex = intAdapter.fromJson(reader)
                    ?: throw Util.w(
                        "playIndex",
                        "playIndex",
                        reader
                    )
                7 -> {
                    watermark = intAdapter.fromJson(reader)
                        ?: throw Util.w(
                            "watermark",
                            "watermark",
                            reader
                        )

                    // watermark is parameter 7, giving bit 0x80.
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    toning = nullableStringAdapter.fromJson(reader)
                    // toning is parameter 8, giving bit 0x100.
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    components = componentListAdapter.fromJson(reader)
                        ?: throw Util.w(
                            "components",
                            "components",
                            reader
                        )
                    // components is parameter 9, giving bit 0x200.
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    bodymark =
                        intAdapter.fromJson(reader) ?: throw Util.w("bodymark", "bodymark", reader)
                    // bodymark is parameter 10, giving bit 0x400.
                    mask = mask and 0x400.inv()
                }
                -1 -> {
                    reader.G0()
                    reader.P0()
                }
            }
        }
        reader.n()

        // 0x2|0x8|0x20|0x80|0x100|0x200|0x400 = 1962 and ~1962 = -1963, so this holds only when
        // every defaulted field was present, letting the primary constructor run without
        // reflection.
        if (mask == -1963) {
            return Layer(
                id = id ?: throw Util.n(
                    "id",
                    "id",
                    reader
                ),
                name = name,
                cover = cover ?: throw Util.n(
                    "cover",
                    "cover",
                    reader
                ),
                opt = opt!!,
                z = zIndex ?: throw Util.n(
                    "z", "z", reader
                ),
                max = maxCount!!,
                playIndex = playIndex ?: throw Util.n(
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

        // Reached when at least one defaulted field was absent; the constructor with the extra
        // mask parameter fills those from Layer's defaults.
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
            Util.c
        ).also {
            this.constructorCache = it
        }

        // Required fields are still checked here, so a missing id, cover, z or playIndex throws
        // whichever path is taken; the trailing null fills the last declared parameter.
        return localConstructor.newInstance(
            id
                ?: throw Util.n("id", "id", reader),
            name,
            cover
                ?: throw Util.n("cover", "cover", reader),
            opt,
            zIndex ?: throw Util.n("z", "z", reader),
            maxCount,
            playIndex
                ?: throw Util.n("playIndex", "playIndex", reader),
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
     * Every key is written, including defaulted and null-valued ones.
     */
    fun writeLayer(writer: JsonWriter, value_: Layer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.k()
        writer.t("id")
        stringAdapter.toJson(writer, value_.id)
        writer.t("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.t("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.t("opt")
        booleanAdapter.toJson(writer, value_.opt)

        writer.t("z")
        intAdapter.toJson(writer, value_.z)
        writer.t("max")
        intAdapter.toJson(writer, value_.max)
        writer.t("playIndex")
        intAdapter.toJson(writer, value_.playIndex)
        writer.t("watermark")
        intAdapter.toJson(writer, value_.watermark)
        writer.t("toning")
        nullableStringAdapter.toJson(writer, value_.toning)
        writer.t("components")
        componentListAdapter.toJson(writer, value_.components)
        writer.t("bodymark")
        intAdapter.toJson(writer, value_.bodymark)
        writer.o()
    }

    override fun toString(): String {
        // Capacity 27 is the exact result length: 21 for the prefix, 5 for "Layer", 1 for ')'.
        return StringBuilder(27)
            .append("GeneratedJsonAdapter(")
            .append("Layer")
            .append(')')
            .toString()
    }
}
