/*
 * Holds the state for an emotion sticker maker screen: the text style and shadow edits as
 * LiveData, the asset file names under "emotion", and a paged sticker stream. The pager builds
 * each EmotionPagingSource with the current selectedText and a callback that writes it back, so
 * the selection is kept across new source instances. Every page set the pager emits is passed
 * through StickerFlowWrapper, which puts an "Add" placeholder first.
 */
package com.bratelio.sticker.moudle.maker.emotion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import com.bratelio.sticker.pojo.OnlineSticker
import core.AppContext
import app.emotion.EmotionPagingSource
import app.emotion.EmotionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.fill.BlurFill
import app.fill.ColorFill
import app.fill.SingleColorFill
import app.fill.SolidFill

class EmotionViewModel : ViewModel() {

  /**
   * Seeded with size 0 and empty text, so observers get a value as soon as they attach.
   */
  private val _textStyleEditEvent: MutableLiveData<EditEvent.TextEvent> =
      MutableLiveData(
          EditEvent.TextEvent(0, "", SingleColorFill(ColorFill.BLACK), BlurFill.WHITE7,
              SolidFill.DEFAULT))
  private val shadowEditEvent: MutableLiveData<EditEvent.ShadowEvent> =
      MutableLiveData(EditEvent.ShadowEvent(0, visibility = false))

  val emotionCache = EmotionRepository()

  /**
   * The liveData block runs loadEmotionList once an observer becomes active and emits its result
   * as a single value.
   */
  val loadingState = liveData {
    emit(loadEmotionList())
  }

  /**
   * Lives in the view model rather than in the paging source, so a new source made after
   * invalidation starts from the last selected text.
   */
  private var selectedText: String? = null

  /**
   * The pager loads 18 items per page. cachedIn keeps the loaded pages in viewModelScope, so
   * collecting again replays them instead of reloading, and the header is added on top of that.
   */
  val stickerFlow = StickerFlowWrapper(Pager(
      config = PagingConfig(pageSize = 18),
      pagingSourceFactory = { EmotionPagingSource(emotionCache, selectedText) { selectedText = it } }).flow.cachedIn(viewModelScope))

  val textState: MutableLiveData<EditEvent.TextEvent>
    get() = _textStyleEditEvent

  val shadowState: MutableLiveData<EditEvent.ShadowEvent>
    get() = shadowEditEvent

  private val emotionList = ArrayList<String>()
  var isReady: Boolean = false

  /**
   * Runs on the IO dispatcher. A filled cache is returned as is. Otherwise the names go into a new
   * list that is both returned and appended to the cache. A missing or empty folder, or any thrown
   * error, leaves both lists empty, so the next call reads the assets again.
   */
  suspend fun loadEmotionList() = withContext(
      Dispatchers.IO) {
    if (emotionList.isNotEmpty()) {
      emotionList
    } else {
      ArrayList<String>().apply {
        try {
          // list may give null or an empty array, and both cases skip addAll.
          AppContext.getContext().assets.list("emotion")
              ?.takeIf { it.isNotEmpty() }
              ?.let { addAll(it) }
        } catch (e: Throwable) {
        }
        emotionList.addAll(this)
      }
    }
  }

  fun addText(
      size: Int,
      text: String,
      color: SingleColorFill,
      strokeColor: BlurFill,
      bgColor: SolidFill,
  ) {
    // setValue must run on the main thread.
    _textStyleEditEvent.setValue(
        EditEvent.TextEvent(size, text, color, strokeColor, bgColor)
    )
  }

  fun updateShadow(size: Int, visibility: Boolean) {
    shadowEditEvent.setValue(EditEvent.ShadowEvent(size, visibility))
  }

  sealed class EditEvent {
    class TextEvent(
        val size: Int,
        val text: String,
        val color: SingleColorFill,
        val strokeColor: BlurFill,
        val bgColor: SolidFill,
    ) : EditEvent()

    class ShadowEvent(val size: Int, val visibility: Boolean)
  }

  /** Puts an "Add" placeholder sticker in front of every emitted page set. */
  class StickerFlowWrapper(private val flow: Flow<PagingData<OnlineSticker>>) :
      Flow<PagingData<OnlineSticker>> {
    /**
     * Each PagingData from the wrapped flow goes through AddStickerCollector before it reaches the
     * caller.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<OnlineSticker>>) {
      flow.collect(AddStickerCollector(collector))
    }

    class AddStickerCollector(private val collector: FlowCollector<PagingData<OnlineSticker>>) :
        FlowCollector<PagingData<OnlineSticker>> {
      override suspend fun emit(value: PagingData<OnlineSticker>) {
        collector.emit(value.insertHeaderItem(item = OnlineSticker().apply {
          id = "Add"
        }))
      }
    }
  }
}
