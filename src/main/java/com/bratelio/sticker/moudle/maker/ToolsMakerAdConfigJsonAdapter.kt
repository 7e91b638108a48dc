/*
 * Converts ToolsMakerAdConfig to and from JSON with Moshi, in the form of Moshi's generated
 * adapters. fromJson walks the object key by key, matches each known name through options, reads
 * its value with the shared boolean or int adapter, and clears one bit of a mask for each field
 * read. The mask then picks between the plain constructor and the Kotlin defaults constructor,
 * which is looked up once and cached. toJson writes all seven fields back through the class
 * getters.
 */
package com.bratelio.sticker.moudle.maker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class ToolsMakerAdConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ToolsMakerAdConfig>() {

	/**
	 * A name's index here is both its case number in fromJson's when and its bit in mask:
	 * interstitialEnable is case 0 and bit 0, diyMakerRandomRewardCount is case 6 and bit 6.
	 * Reordering the names means moving both.
	 */
	private val options =
		JsonReader.Options.of(
			"interstitialEnable",
			"interstitialBegin",
			"interstitialRate",
			"renriZoInterstitialEnable",
			"templateToSimpleMaker",
			"simpleMakerAiCropRewardCount",
			"diyMakerRandomRewardCount",
		)

	private val booleanAdapter: JsonAdapter<Boolean> =
		moshi.adapter(
			Boolean::class.javaPrimitiveType,
			emptySet(),
			"interstitialEnable",
		)

	private val intAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "interstitialBegin")

	/**
	 * Filled by the first fromJson call that lacks a key. Volatile makes the stored value visible
	 * to other threads, and a race only costs a second reflective lookup.
	 */
	@Volatile
	private var constructorRef: Constructor<ToolsMakerAdConfig>? = null

	@OptIn(ExperimentalStdlibApi::class)
	override fun fromJson(reader: JsonReader): ToolsMakerAdConfig {
		// These starting values are only placeholders. A field that is never read keeps its mask
		// bit set, so the constructor ignores the placeholder and uses the class default:
		// interstitialRate gets 2, not 0.
		var interstitialEnable: Boolean? = false
		var interstitialBegin: Int? = 0
		var interstitialRate: Int? = 0
		var renriZoInterstitialEnable: Boolean? = false
		var templateToSimpleMaker: Boolean? = false
		var simpleMakerAiCropRewardCount: Int? = 0
		var diyMakerRandomRewardCount: Int? = 0
		// All 32 bits start set and each field read clears its own bit, so bits 0 to 6 record
		// which of the seven fields were absent.
		var mask: Int = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(this.options)) {
				-1 -> {
					// An unknown key is skipped together with its whole value, nested or not, so
					// extra server fields do not break parsing.
					reader.skipName()
					reader.skipValue()
				}

				0 -> {
					interstitialEnable = this.booleanAdapter.fromJson(reader)
					// An explicit JSON null throws a JsonDataException instead of falling back to
					// the default. A repeated key overwrites the earlier value.
					if (interstitialEnable == null) throw Util.unexpectedNull(
						"interstitialEnable",
						"interstitialEnable",
						reader,
					)
					mask = mask and 0xFFFFFFFE.toInt()
				}

				1 -> {
					interstitialBegin = this.intAdapter.fromJson(reader)
					if (interstitialBegin == null) throw Util.unexpectedNull(
						"interstitialBegin",
						"interstitialBegin",
						reader,
					)
					mask = mask and 0xFFFFFFFD.toInt()
				}

				2 -> {
					interstitialRate = this.intAdapter.fromJson(reader)
					if (interstitialRate == null) throw Util.unexpectedNull("interstitialRate", "interstitialRate", reader)
					mask = mask and 0xFFFFFFFB.toInt()
				}
				3 -> {
					renriZoInterstitialEnable = this.booleanAdapter.fromJson(reader)
					if (renriZoInterstitialEnable == null) throw Util.unexpectedNull(
						"renriZoInterstitialEnable",
						"renriZoInterstitialEnable",
						reader,
					)
					mask = mask and 0xFFFFFFF7.toInt()
				}

				4 -> {
					templateToSimpleMaker = this.booleanAdapter.fromJson(reader)
					if (templateToSimpleMaker == null) throw Util.unexpectedNull(
						"templateToSimpleMaker",
						"templateToSimpleMaker",
						reader,
					)
					mask = mask and 0xFFFFFFEF.toInt()
				}

				5 -> {
					simpleMakerAiCropRewardCount = this.intAdapter.fromJson(reader)
					if (simpleMakerAiCropRewardCount == null) throw Util.unexpectedNull(
						"simpleMakerAiCropRewardCount",
						"simpleMakerAiCropRewardCount",
						reader,
					)
					mask = mask and 0xFFFFFFDF.toInt()
				}

				6 -> {
					diyMakerRandomRewardCount = this.intAdapter.fromJson(reader)
					if (diyMakerRandomRewardCount == null) throw Util.unexpectedNull(
						"diyMakerRandomRewardCount",
						"diyMakerRandomRewardCount",
						reader,
					)
					mask = mask and 0xFFFFFFBF.toInt()
				}

				else -> {}
			}
		}
		reader.endObject()

		// With all seven keys present, bits 0 to 6 are cleared from -1, leaving 0xFFFFFF80, and
		// the class is built directly. With only interstitialEnable present, mask is 0xFFFFFFFE
		// and the defaults path runs.
		if (mask == 0xFFFFFF80.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			return ToolsMakerAdConfig(
				interstitialEnable = interstitialEnable!!,
				interstitialBegin = interstitialBegin!!,
				interstitialRate = interstitialRate!!,
				renriZoInterstitialEnable = renriZoInterstitialEnable!!,
				templateToSimpleMaker = templateToSimpleMaker!!,
				simpleMakerAiCropRewardCount = simpleMakerAiCropRewardCount!!,
				diyMakerRandomRewardCount = diyMakerRandomRewardCount!!,
			)
		} else {
			// Reflectively invoke the synthetic defaults constructor
			@Suppress("UNCHECKED_CAST")
			val localConstructor: Constructor<ToolsMakerAdConfig> =
				this.constructorRef ?: ToolsMakerAdConfig::class.java.getDeclaredConstructor(
					Boolean::class.javaPrimitiveType,
					Int::class.javaPrimitiveType,
					Int::class.javaPrimitiveType,
					Boolean::class.javaPrimitiveType,
					Boolean::class.javaPrimitiveType,
					Int::class.javaPrimitiveType,
					Int::class.javaPrimitiveType,
					Int::class.javaPrimitiveType,
					DefaultConstructorMarker::class.java,
				).also { this.constructorRef = it }
			// The synthetic constructor takes the seven values, then the mask, whose set bits mark
			// the arguments to replace with defaults, then a null marker.
			return localConstructor.newInstance(
				interstitialEnable,
				interstitialBegin,
				interstitialRate,
				renriZoInterstitialEnable,
				templateToSimpleMaker,
				simpleMakerAiCropRewardCount,
				diyMakerRandomRewardCount,
				mask,
				null,
			)
		}
	}

	@OptIn(ExperimentalStdlibApi::class)
	override fun toJson(writer: JsonWriter, value: ToolsMakerAdConfig?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		// Every field is written, defaults included, in the same order as options, so the output
		// holds seven keys.
		writer.beginObject()
		writer.name("interstitialEnable")
		this.booleanAdapter.toJson(writer, value.getInterstitialEnable())
		writer.name("interstitialBegin")
		this.intAdapter.toJson(writer, value.getInterstitialBegin())
		writer.name("interstitialRate")
		this.intAdapter.toJson(writer, value.getInterstitialRate())
		writer.name("renriZoInterstitialEnable")
		this.booleanAdapter.toJson(writer, value.getRenriZoInterstitialEnable())
		writer.name("templateToSimpleMaker")
		this.booleanAdapter.toJson(writer, value.getTemplateToSimpleMaker())
		writer.name("simpleMakerAiCropRewardCount")
		this.intAdapter.toJson(writer, value.getSimpleMakerAiCropRewardCount())
		writer.name("diyMakerRandomRewardCount")
		this.intAdapter.toJson(writer, value.getDiyMakerRandomRewardCount())
		writer.endObject()
	}

	override fun toString(): String = buildString(40) {
		append("GeneratedJsonAdapter(")
		append("ToolsMakerAdConfig")
		append(')')
	}
}
