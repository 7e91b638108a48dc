/*
 * Fetches maker memes from the sticker list endpoint and exposes them as a cold Flow. Each
 * collection of observeMemes sends one HTTP request. The success callback parses the body with
 * buildResults and emits one list. Each outcome then closes the channel, so the flow completes
 * after at most one emission.
 */
package com.bratelio.sticker.moudle.maker.anim.paging.repository

import app.pelrimex.ConfigLoader
import app.ugc.StickerPrefs
import app.util.CollectionUtils
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity as MakerMeme
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger

/**
 * Repository 层：使用 flow 构建函数，不在构造函数注入数据源
 */
class MakerMemeRepository {

	private var page = 1;
	fun buildResults(jsonStr: String): List<MakerMeme> {
		val listType = object : TypeToken<List<MakerMeme>>() {}.type
		val results: List<MakerMeme> =
			Gson().fromJson(jsonStr, listType)
		CollectionUtils.removeNulls(results)
		return results
	}

	/**
	 * A null or empty keyword sends no tag, so the request is unfiltered; the limit is fixed at
	 * 50.
	 */
	fun observeMemes(keyword: String?): Flow<List<MakerMeme>> {
		return callbackFlow {
			Logger.log("EmojiRepository", "load start")
			val params: MutableMap<String, Any> = mutableMapOf()
			params["limit"] = 50
			if (!keyword.isNullOrEmpty()) {
				params["tag"] = keyword
			}
			params["client_ver"] = ConfigLoader.getInstance().getDefaultDimension()
			params["day"] = StickerPrefs.getActiveDay()
			Logger.log("EmojiRepository", "load get")
			// If HttpApiHelper.get throws before a callback runs, onFailure closes the channel so
			// awaitClose returns and the flow completes with no emission.
			runCatching {
				HttpApiHelper.get("/r/s/stickers/list/memes", params, null, callback = object : ResultCallback {
					override fun onError(result: Result) {
						Logger.log(
							"EmojiRepository",
							"load onFailed error = ${result.msg} ${result.error}"
						)
						// On a request error the flow completes without emitting, so collectors
						// get no list at all rather than an empty one.
						channel.close()
					}

					override fun onSuccess(result: Result) {
						Logger.log("EmojiRepository", "load onSuccess")
						// A parse exception or a null parse result becomes an empty list, so a
						// successful response emits exactly one list.
						val data = runCatching {
							return@runCatching buildResults(result.content)
						}.getOrNull() ?: arrayListOf()
						Logger.log("EmojiRepository", "return emoji data = ${data.size}")
						trySend(data)
						channel.close()
					}
				})
			}.onFailure { channel.close() }

			// Keeps the producer suspended until the channel is closed. Without it
			// callbackFlow fails.
			awaitClose { }
		}
	}

	companion object
}
