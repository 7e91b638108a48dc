/*
 * Converts Toning to and from a JSON object with the keys id, name and colors, and passes each
 * value to a Moshi adapter fetched once in the constructor. While reading, an int bitmask records
 * whether name appeared. If it did, the primary constructor is called directly. If not, a defaults
 * constructor found by reflection is called, so Toning's own default for name applies. Writing
 * always emits all three keys.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
)
public class ToningJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Toning>() {
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Toning").append(')') }

  /**
   * The order here fixes the selectName results that fromJson handles: 0 for id, 1 for name, 2 for
   * colors and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "colors")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val colorsAdapter: JsonAdapter<List<ToningColor>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ToningColor::class.java),
      emptySet(), "colors")

  @Volatile
  private var cachedConstructor: Constructor<Toning>? = null

  public override fun fromJson(reader: JsonReader): Toning {
    var id: String? = null
    var name: String? = null
    var colors: List<ToningColor>? = null
    // All bits start set; bit 1 stands for name and is cleared once name is read, even when its
    // value is JSON null.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> {
          name = nameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> colors = colorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colors",
            "colors", reader)
      }
    }
    reader.endObject()
    // Example: {"id":"a","colors":[]} leaves mask0 at -1, so the reflective branch passes that
    // mask and name's default is used; adding "name" makes mask0 0xfffffffd and takes the direct
    // call. A missing id or colors throws in either branch.
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are provided.
      Toning(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        colors = colors ?: throw Util.missingProperty("colors", "colors", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      (this.cachedConstructor ?:
          Toning::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }).newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          colors ?: throw Util.missingProperty("colors", "colors", reader),
          mask0,
          null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Toning?) {
    writeToning(writer, value_)
  }

  public fun writeToning(writer: JsonWriter, value_: Toning?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("colors")
    colorsAdapter.toJson(writer, value_.colors)
    writer.endObject()
  }
}
