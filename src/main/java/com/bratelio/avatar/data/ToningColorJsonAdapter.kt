/*
 * Reads and writes a ToningColor as a JSON object with the keys id and colors, passing the list to
 * a Moshi adapter for List<ToningColor.Color>. Both fields are required: a JSON null throws as
 * soon as it is read, and an absent key throws once the whole object has been consumed. Unknown
 * keys are skipped, and toJson refuses a null value.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ToningColorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToningColor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "colors")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Built from a parameterized List type, so each element goes through whatever adapter Moshi
   * resolves for ToningColor.Color.
   */
  private val colorsAdapter: JsonAdapter<List<ToningColor.Color>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ToningColor.Color::class.java),
      emptySet(), "colors")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ToningColor").append(')') }

  public override fun fromJson(reader: JsonReader): ToningColor {
    var id: String? = null
    var colors: List<ToningColor.Color>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is id and 1 is colors, in options order; a repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> colors = colorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colors", "colors",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after endObject, so a missing key is reported with the reader positioned past
    // the object.
    return ToningColor(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        colors = colors ?: throw Util.missingProperty("colors", "colors", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: ToningColor?): Unit {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.name("colors")
    colorsAdapter.toJson(writer, `value`.colors)
    writer.endObject()
  }
}
