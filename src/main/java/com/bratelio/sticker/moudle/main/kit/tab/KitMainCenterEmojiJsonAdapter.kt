/*
 * Converts `KitMainCenterEmoji` to and from JSON with Moshi. `fromJson` matches each key against
 * `options` and stores its value. It also clears one bit of `mask` for every parameter that has a
 * Kotlin default and is present in the JSON. If every defaulted field was present, the normal
 * constructor is called directly. Otherwise the synthetic defaults constructor is looked up by
 * reflection, cached, and called with `mask`, so that absent fields take their declared defaults.
 * `toJson` always writes all thirteen properties in a fixed order.
 */
package com.bratelio.sticker.moudle.main.kit.tab

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KitMainCenterEmojiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KitMainCenterEmoji>() {
  /**
   * The position of each name here is the index `selectName` returns, so it must line up with the
   * `when` branches in `fromJson`.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tid", "url",
      "authorId", "authorName", "updateTime", "contentLang", "likeCount", "reCreateCount",
      "subAvatarCount", "state", "shortId", "authorAvatar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "updateTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "contentLang")

  /**
   * The field is volatile so the reflected constructor is visible across threads. Two threads
   * racing here at worst both look it up.
   */
  @Volatile
  private var cachedConstructor: Constructor<KitMainCenterEmoji>? = null

  override fun toString(): String = "GeneratedJsonAdapter(KitMainCenterEmoji)"

  override fun fromJson(reader: JsonReader): KitMainCenterEmoji? {
    var id: String? = null
    var tid: String? = null
    var url: String? = null
    var authorId: String? = null
    var authorName: String? = null
    var updateTime: Long? = 0L
    var contentLang: Int? = 0
    var likeCount: Int? = 0
    var reCreateCount: Int? = 0
    var subAvatarCount: Int? = null
    var state: Int? = 0
    var shortId: String? = null
    var authorAvatar: String? = null
    // All bits set means every defaulted parameter is still treated as absent.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed along with their values and ignored.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws instead of falling back to a default.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> tid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tid", "tid", reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        3 -> {
          authorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorId", "authorId", reader)
          // Clears bit 3 (0x8), matching `authorId` as the fourth constructor parameter. Each
          // later mask bit is the position of its parameter.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          authorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorName", "authorName", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "updateTime", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          contentLang = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentLang", "contentLang", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "likeCount", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          reCreateCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reCreateCount", "reCreateCount", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        // There is no default here, so no bit is cleared. A missing value throws when the object
        // is built.
        9 -> subAvatarCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subAvatarCount",
            "subAvatarCount", reader)
        10 -> {
          state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          shortId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortId", "shortId", reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          authorAvatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorAvatar", "authorAvatar", reader)
          mask = mask and 0xffffefff.toInt()
        }
        else -> {}
      }
    }
    reader.endObject()

    // The nine defaulted parameters sit at bits 3–8 and 10–12, whose sum is 0x1DF8, and -1 with
    // those bits cleared is 0xFFFFE207. Equality means every defaulted field was read, so the `!!`
    // calls below cannot fail. For example, if only `authorAvatar` is absent, the mask is
    // 0xFFFFF207 and control takes the else branch.
    if (mask == 0xffffe207.toInt()) {
      return KitMainCenterEmoji(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          tid = tid ?: throw Util.missingProperty("tid", "tid", reader),
          url = url ?: throw Util.missingProperty("url", "url", reader),
          authorId = authorId!!,
          authorName = authorName!!,
          updateTime = updateTime!!,
          contentLang = contentLang!!,
          likeCount = likeCount!!,
          reCreateCount = reCreateCount!!,
          subAvatarCount = subAvatarCount ?: throw Util.missingProperty("subAvatarCount", "subAvatarCount",
              reader),
          state = state!!,
          shortId = shortId!!,
          authorAvatar = authorAvatar!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.cachedConstructor
      // The synthetic constructor takes the thirteen parameters, then an int mask, then a marker
      // parameter.
      val constructor = localConstructor ?: KitMainCenterEmoji::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // Null placeholders are passed for absent defaulted fields, and the constructor replaces
      // each parameter whose mask bit is still set with its default. Required fields are checked
      // before the call.
      return constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          tid ?: throw Util.missingProperty("tid", "tid", reader),
          url ?: throw Util.missingProperty("url", "url", reader),
          authorId,
          authorName,
          updateTime,
          contentLang,
          likeCount,
          reCreateCount,
          subAvatarCount ?: throw Util.missingProperty("subAvatarCount", "subAvatarCount", reader),
          state,
          shortId,
          authorAvatar,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: KitMainCenterEmoji?) {
    // Null values are rejected. Callers must wrap the adapter with `nullSafe()` to write null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Defaults are written out as ordinary values, so the output always contains every key.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("tid")
    stringAdapter.toJson(writer, value.tid)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("authorId")
    stringAdapter.toJson(writer, value.authorId)
    writer.name("authorName")
    stringAdapter.toJson(writer, value.authorName)
    writer.name("updateTime")
    longAdapter.toJson(writer, value.updateTime)
    writer.name("contentLang")
    intAdapter.toJson(writer, value.contentLang)
    writer.name("likeCount")
    intAdapter.toJson(writer, value.likeCount)
    writer.name("reCreateCount")
    intAdapter.toJson(writer, value.reCreateCount)
    writer.name("subAvatarCount")
    intAdapter.toJson(writer, value.subAvatarCount)
    writer.name("state")
    intAdapter.toJson(writer, value.state)
    writer.name("shortId")
    stringAdapter.toJson(writer, value.shortId)
    writer.name("authorAvatar")
    stringAdapter.toJson(writer, value.authorAvatar)
    writer.endObject()
  }
}
