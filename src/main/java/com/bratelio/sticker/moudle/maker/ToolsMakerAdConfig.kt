/*
 * Holds the ad and maker-mode settings read from JSON, as in the sample object below. These are an
 * interstitial switch, start and rate, a second interstitial switch, whether a network template
 * opens the simple maker, and two reward counts. Every field is private, so callers and the
 * generated JSON adapter read values only through the getter methods.
 */
package com.bratelio.sticker.moudle.maker

import com.squareup.moshi.JsonClass

/**
 * Moshi uses the generated ToolsMakerAdConfigJsonAdapter for this class; a key missing from the
 * JSON keeps the default given here, so both reward counts become -1 and interstitialRate becomes
 * 2.
 */
@JsonClass(generateAdapter = true)
//{"diyMakerRandomRewardCount":-1,"interstitialBegin":0,"interstitialEnable":false,"interstitialRate":2,"renriZoInterstitialEnable":false,"simpleMakerAiCropRewardCount":-1,"templateToSimpleMaker":false}
data class ToolsMakerAdConfig(
	private val interstitialEnable: Boolean = false,
	private val interstitialBegin: Int = 0,
	private val interstitialRate: Int = 2,

	private val renriZoInterstitialEnable: Boolean = false,
	//网络模版 走简单模式 默认为false
	private val templateToSimpleMaker: Boolean = false,
	//简单模式ai抠图激励个数
	private val simpleMakerAiCropRewardCount: Int = -1,
	//diy模式随机激励个数
	private val diyMakerRandomRewardCount: Int = -1,
) {
	fun getDiyMakerRandomRewardCount(): Int {
		return diyMakerRandomRewardCount
	}

	fun getInterstitialBegin(): Int {
		return interstitialBegin
	}

	fun getInterstitialEnable(): Boolean {
		return interstitialEnable
	}

	fun getInterstitialRate(): Int {
		return interstitialRate
	}

	fun getRenriZoInterstitialEnable(): Boolean {
		return renriZoInterstitialEnable
	}

	fun getSimpleMakerAiCropRewardCount(): Int {
		return simpleMakerAiCropRewardCount
	}

	fun getTemplateToSimpleMaker(): Boolean {
		return templateToSimpleMaker
	}

	/** Callers' names: a network template opens the simple maker; the reward counts of the two maker modes. */
	fun isEnabled(): Boolean = templateToSimpleMaker

	fun diyMakerRandomLimit(): Int = diyMakerRandomRewardCount

	fun simpleMakerAiCropLimit(): Int = simpleMakerAiCropRewardCount
}
