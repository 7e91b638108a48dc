/*
 * Reads and writes EvmeRioLibraryEntity as a JSON object using Moshi's streaming JsonReader and
 * JsonWriter. fromJson matches each key against a fixed options table by index. It collects six
 * required strings and an optional boolean, and builds the entity only after the whole object is
 * consumed. isSelected is not a constructor parameter, so it is assigned after construction.
 * toJson writes all seven keys in a fixed order.
 */
package com.bratelio.sticker.moudle.maker.emoji.library

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class EvmeRioLibraryEntityJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<EvmeRioLibraryEntity>() {
  /**
   * selectName returns a key's index in this table, so the order here must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("leftCode",
      "rightCode", "leftEmoji", "rightEmoji", "evmeRioUrl", "evmeRioPath", "isSelected")

  /**
   * One string adapter serves all six string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "leftCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSelected")

  override fun fromJson(reader: JsonReader): EvmeRioLibraryEntity {
    reader.beginObject()
    var leftCode: String? = null
    var rightCode: String? = null
    var leftEmoji: String? = null
    var rightEmoji: String? = null
    var evmeRioUrl: String? = null
    var evmeRioPath: String? = null
    var isSelected: Boolean? = null
    // If a key repeats, the later value overwrites the earlier one, so
    // {"leftCode":"a","leftCode":"b"} yields "b".
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown name: skip it and its value
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws unexpectedNull, which is a different error from a key that
        // is absent, reported below.
        0 -> leftCode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("leftCode", "leftCode", reader)
        1 -> rightCode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rightCode", "rightCode", reader)
        2 -> leftEmoji = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("leftEmoji", "leftEmoji", reader)
        3 -> rightEmoji = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rightEmoji", "rightEmoji", reader)
        4 -> evmeRioUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("evmeRioUrl", "evmeRioUrl", reader)
        5 -> evmeRioPath = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("evmeRioPath", "evmeRioPath", reader)
        6 -> isSelected = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isSelected", "isSelected", reader)
      }
    }
    reader.endObject()
    // These checks run after endObject, in declaration order, so the first missing field in that
    // order is the one reported.
    if (leftCode == null) {
      throw Util.missingProperty("leftCode", "leftCode", reader)
    }
    if (rightCode == null) {
      throw Util.missingProperty("rightCode", "rightCode", reader)
    }
    if (leftEmoji == null) {
      throw Util.missingProperty("leftEmoji", "leftEmoji", reader)
    }
    if (rightEmoji == null) {
      throw Util.missingProperty("rightEmoji", "rightEmoji", reader)
    }
    if (evmeRioUrl == null) {
      throw Util.missingProperty("evmeRioUrl", "evmeRioUrl", reader)
    }
    if (evmeRioPath == null) {
      throw Util.missingProperty("evmeRioPath", "evmeRioPath", reader)
    }
    val result = EvmeRioLibraryEntity(
        leftCode = leftCode,
        rightCode = rightCode,
        leftEmoji = leftEmoji,
        rightEmoji = rightEmoji,
        evmeRioUrl = evmeRioUrl,
        evmeRioPath = evmeRioPath
    )
    // If isSelected is absent, the constructor default of false stays.
    result.isSelected = isSelected ?: result.isSelected
    return result
  }

  override fun toJson(writer: JsonWriter, value_: EvmeRioLibraryEntity?) {
    // A null value fails here; a nullable value needs a nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("leftCode")
    stringAdapter.toJson(writer, value_.leftCode)
    writer.name("rightCode")
    stringAdapter.toJson(writer, value_.rightCode)
    writer.name("leftEmoji")
    stringAdapter.toJson(writer, value_.leftEmoji)
    writer.name("rightEmoji")
    stringAdapter.toJson(writer, value_.rightEmoji)
    writer.name("evmeRioUrl")
    stringAdapter.toJson(writer, value_.evmeRioUrl)
    writer.name("evmeRioPath")
    stringAdapter.toJson(writer, value_.evmeRioPath)
    // Writing isSelected lets selection survive a toJson/fromJson round trip, which the Parcel
    // form does not keep.
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("EvmeRioLibraryEntity").append(')') }
}
