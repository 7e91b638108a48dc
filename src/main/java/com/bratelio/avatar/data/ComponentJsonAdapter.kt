/*
 * Turns a Component into a JSON object and back, using keys named after its constructor
 * parameters. fromJson gathers the fields and records in the bitmask i which defaulted parameters
 * were present. It then calls the constructor directly when all of them are present. Otherwise it
 * calls the defaults-aware constructor through reflection, so that missing fields get their
 * declared defaults. toJson always writes all six keys in a fixed order.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ComponentJsonAdapter(moshi: Moshi) : JsonAdapter<Component>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson depend on this
     * exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "lid", "pid", "pro", "crop", "localPath")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "pid")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pro")
    private val cropAdapter: JsonAdapter<Component.Crop> = moshi.adapter(Component.Crop::class.java, emptySet(), "crop")
    @Volatile
    private var constructorRef: Constructor<Component>? = null
    override fun toString(): String = StringBuilder(31).append("GeneratedJsonAdapter(").append("Component").append(')').toString()
    override fun fromJson(reader: JsonReader): Component {
        // All bits start set. Reading pid, pro or localPath clears bit 2 (4), bit 3 (8) or bit 5
        // (32), the positions of those defaulted parameters.
        var i: Int = -1
        var componentId: String? = null
        var layerId: String? = null
        var parentId: String? = null
        reader.beginObject()

        var progress: Int? = 0
        var crop: Component.Crop? = null
        var localPath: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> componentId = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader))
                1 -> layerId = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lid", "lid", reader))
                2 -> {
                    // An explicit JSON null is accepted here and still clears the bit, so it
                    // counts as present.
                    parentId = nullableStringAdapter.fromJson(reader)
                    i = i and 4.inv()
                }
                3 -> {
                    progress = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pro", "pro", reader))
                    i = i and 8.inv()
                }
                4 -> crop = (cropAdapter.fromJson(reader) ?: throw Util.unexpectedNull("crop", "crop", reader))
                5 -> {
                    localPath = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localPath", "localPath", reader))
                    i = i and 32.inv()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // -1 with 4, 8 and 32 cleared is -1 - 44 = -45, which means pid, pro and localPath were
        // all in the JSON, so no default is needed.
        if (i == -45) {
            return Component(componentId ?: throw Util.missingProperty("id", "id", reader), layerId ?: throw Util.missingProperty("lid", "lid", reader), parentId, progress!!, crop ?: throw Util.missingProperty("crop", "crop", reader), localPath as String)
        } else {
            // The extra Int is the mask of parameters to default. For example, with only localPath
            // missing, i = -1 & ~4 & ~8 = -13, bit 5 stays set and the path is derived from the
            // id. A missing id, lid or crop still throws before the call.
            return (constructorRef ?: Component::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.java, Component.Crop::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(componentId ?: throw Util.missingProperty("id", "id", reader), layerId ?: throw Util.missingProperty("lid", "lid", reader), parentId, progress, crop ?: throw Util.missingProperty("crop", "crop", reader), localPath, i, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Component?) {
        // A null value throws rather than writing JSON null; callers need the nullSafe wrapper for
        // nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("lid")
        stringAdapter.toJson(writer, value.lid)
        writer.name("pid")
        nullableStringAdapter.toJson(writer, value.pid)
        writer.name("pro")
        intAdapter.toJson(writer, value.pro)
        writer.name("crop")
        cropAdapter.toJson(writer, value.crop)
        writer.name("localPath")
        stringAdapter.toJson(writer, value.localPath)
        writer.endObject()
    }
}
