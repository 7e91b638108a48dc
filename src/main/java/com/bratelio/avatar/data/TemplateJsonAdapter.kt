/*
 * Converts between JSON objects and Template using Moshi, reading each field through a delegate
 * adapter resolved from the Moshi instance at construction. fromJson matches keys by their
 * position in options and records in a bit mask which optional constructor arguments were present.
 * If every optional key appeared, it calls the Template constructor directly; otherwise it calls
 * the defaults constructor through reflection so Template's own defaults fill the gaps. toJson
 * writes the properties back through the same delegates.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TemplateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Template>() {
  /**
   * Key order fixes the indices selectName returns in fromJson, from "id" at 0 to "initData" at
   * 14, so reordering or adding a key means updating every branch of the when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "intro", "cover",
      "preview", "author", "authorName", "authorAvatar", "shortId", "labels", "likeCount",
      "reCreateCount", "updateTime", "level", "initData")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used for preview, authorAvatar and shortId, where a JSON null is stored as null instead of
   * raising an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "preview")

  private val labelsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "labels")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "likeCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "updateTime")

  /**
   * Uses the boxed Int type so level can hold null; intAdapter above serves likeCount and
   * reCreateCount, which must not be null when present.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "level")

  private val initDataAdapter: JsonAdapter<DrawerData> = moshi.adapter(DrawerData::class.java,
      emptySet(), "initData")

  /**
   * Holds the defaults constructor after fromJson's first reflective lookup. Two threads racing on
   * that first use may each look it up, and either result is stored.
   */
  @Volatile
  private var constructorRef: Constructor<Template>? = null

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Template").append(')') }

  public override fun fromJson(reader: JsonReader): Template {
    var id: String? = null
    var name: String? = null
    var intro: String? = null
    var cover: String? = null
    var preview: String? = null
    var author: String? = null
    var authorName: String? = null
    var authorAvatar: String? = null
    var shortId: String? = null
    var labels: List<String>? = null
    // These start at 0, not null, so the !! in the direct call cannot fail. In the reflective
    // call, a 0 left over from an absent key is replaced by Template's default because its mask
    // bit is still set.
    var likeCount: Int? = 0
    var reCreateCount: Int? = 0
    var updateTime: Long? = null
    var level: Int? = null
    var initData: DrawerData? = null
    // Bit i stands for constructor parameter i, and -1 sets every bit. Reading an optional field
    // clears its bit: preview is parameter 4, so 0xffffffef clears 0x10.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A duplicate key overwrites the earlier value.
      when (reader.selectName(options)) {
        // Required fields throw as soon as their value is JSON null and clear no mask bit; an
        // absent key is only caught after the object is read.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> intro = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intro", "intro",
            reader)
        3 -> cover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover", "cover",
            reader)
        4 -> {
          preview = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> author = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author",
            "author", reader)
        6 -> authorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorName",
            "authorName", reader)
        7 -> {
          authorAvatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          shortId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // labels and initData accept a JSON null without error, since the result goes straight
          // into a nullable local.
          labels = labelsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
              "likeCount", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          reCreateCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reCreateCount",
              "reCreateCount", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime",
            "updateTime", reader)
        13 -> {
          level = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          initData = initDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff906f is -1 with exactly bits 4, 7, 8, 9, 10, 11, 13 and 14 cleared (0x6f90 together),
    // so it matches only when all eight optional keys appeared.
    if (mask0 == 0xffff906f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Template(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        intro = intro ?: throw Util.missingProperty("intro", "intro", reader),
        cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
        preview = preview,
        author = author ?: throw Util.missingProperty("author", "author", reader),
        authorName = authorName ?: throw Util.missingProperty("authorName", "authorName", reader),
        authorAvatar = authorAvatar,
        shortId = shortId,
        labels = labels,
        likeCount = likeCount!!,
        reCreateCount = reCreateCount!!,
        updateTime = updateTime ?: throw Util.missingProperty("updateTime", "updateTime", reader),
        level = level,
        initData = initData
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Template> = this.constructorRef ?:
          Template::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Int::class.javaObjectType, DrawerData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the constructor's parameter order, then the mask and a null marker. Any
      // exception thrown inside the constructor arrives wrapped by reflection.
      return localConstructor.newInstance(
      /* id = */ id ?: throw Util.missingProperty("id", "id", reader),
      /* name = */ name ?: throw Util.missingProperty("name", "name", reader),
      /* intro = */ intro ?: throw Util.missingProperty("intro", "intro", reader),
      /* cover = */ cover ?: throw Util.missingProperty("cover", "cover", reader),
      /* preview = */ preview,
      /* author = */ author ?: throw Util.missingProperty("author", "author", reader),
      /* authorName = */ authorName ?: throw Util.missingProperty("authorName", "authorName",
          reader),
      /* authorAvatar = */ authorAvatar,
      /* shortId = */ shortId,
      /* labels = */ labels,
      /* likeCount = */ likeCount,
      /* reCreateCount = */ reCreateCount,
      /* updateTime = */ updateTime ?: throw Util.missingProperty("updateTime", "updateTime",
          reader),
      /* level = */ level,
      /* initData = */ initData,
      /* mask0 = */ mask0,
      /* DefaultConstructorMarker = */ null)
    }
  }

  /**
   * Every one of the fifteen properties is written in options order. Whether null-valued ones
   * appear depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, `value`: Template?): Unit {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.name("name")
    stringAdapter.toJson(writer, `value`.name)
    writer.name("intro")
    stringAdapter.toJson(writer, `value`.intro)
    writer.name("cover")
    stringAdapter.toJson(writer, `value`.cover)
    writer.name("preview")
    nullableStringAdapter.toJson(writer, `value`.preview)
    writer.name("author")
    stringAdapter.toJson(writer, `value`.author)
    writer.name("authorName")
    stringAdapter.toJson(writer, `value`.authorName)
    writer.name("authorAvatar")
    nullableStringAdapter.toJson(writer, `value`.authorAvatar)
    writer.name("shortId")
    nullableStringAdapter.toJson(writer, `value`.shortId)
    writer.name("labels")
    labelsAdapter.toJson(writer, `value`.labels)
    writer.name("likeCount")
    intAdapter.toJson(writer, `value`.likeCount)
    writer.name("reCreateCount")
    intAdapter.toJson(writer, `value`.reCreateCount)
    writer.name("updateTime")
    longAdapter.toJson(writer, `value`.updateTime)
    writer.name("level")
    nullableIntAdapter.toJson(writer, `value`.level)
    writer.name("initData")
    initDataAdapter.toJson(writer, `value`.initData)
    writer.endObject()
  }
}
