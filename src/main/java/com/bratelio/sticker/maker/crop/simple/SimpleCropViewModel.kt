/*
 * Holds the crop screen's scene as a state flow and sets it up from the screen's argument Bundle.
 * initialize builds the repository, reloads its bitmap on viewModelScope, and may run subject
 * segmentation before moving from Loading to Normal, or to Error on failure. updateMedia swaps the
 * media URI later through a flow the caller collects.
 */
package com.bratelio.sticker.maker.crop.simple

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.ToastUtils
import bridge.MediaBridge
import router.ShareRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import service.ServiceLocator
import core.AppContext

class SimpleCropViewModel : ViewModel() {
    /**
     * Assigned only by initialize when arguments are non-null; calling updateMedia, or reading it
     * before that, throws UninitializedPropertyAccessException.
     */
    lateinit var repository: CropSimpleRepository

    /**
     * Starts as None until initialize publishes a scene; readOnlyState exposes it without write
     * access.
     */
    private val stateFlow = MutableStateFlow<SimpleMakerScene>(SimpleMakerScene.None)
    val readOnlyState: StateFlow<SimpleMakerScene> = stateFlow
    val actions = MutableSharedFlow<SimpleMakerScene>()
    val tracker = ServiceLocator.get(MediaBridge::class.java).feature

    // Publishes the given scene to the state flow
    private fun sendState(state: SimpleMakerScene) = viewModelScope.launch {
        stateFlow.emit(state)
    }

    suspend fun updateMedia(uri: Uri): Flow<Unit> {
        // The flow is cold: the URI changes only when a caller collects it, once per collection.
        return flow {
            repository.updateMediaUri(uri)
            // canAnalytic is the negation of isAvailable, so segmentation below runs only when the
            // router reports available.
            val canAnalytic = !ServiceLocator.get(ShareRouter::class.java).isAvailable()
            if (!canAnalytic) {
                // collect() with no action runs segmentation to completion and drops its values;
                // errors are not caught here and reach the collector.
                repository.segmentSubjects().collect()
            }
            // Emitted only after the update and any segmentation finish, so the single Unit marks
            // completion.
            emit(Unit)
        }
    }

    fun initialize(arguments: Bundle?) {
        val showState = ::sendState
        if (arguments == null) {
            // A missing Bundle ends in Error and returns before repository is assigned.
            showState.invoke(SimpleMakerScene.Error(true))
            return
        }
        showState.invoke(SimpleMakerScene.Loading)
        repository = CropSimpleRepository(arguments)

        // Without a media URI there is no bitmap to load, so the scene goes straight from Loading
        // to Normal.
        if (!repository.hasMediaUri()) {
            showState.invoke(SimpleMakerScene.Normal)
        } else {
            viewModelScope.launch {
                repository.reloadBitmap()
                // reloadBitmap has finished at this point, so a null bitmap here means the load
                // failed.
                if (repository.bitmap == null) {
                    ToastUtils.showShortToast(AppContext.get(), "Oops,something wrong")
                    showState.invoke(SimpleMakerScene.Error(true))
                    return@launch
                }

                val canAnalytic = !ServiceLocator.get(ShareRouter::class.java).isAvailable()
                if (!canAnalytic) {
                    // Upstream runs on IO. Errors are printed and end in NormalScene, and NormalScene is
                    // sent for each emitted value. If nothing is emitted, the scene stays
                    // LoadingScene.
                    repository.segmentSubjects()
                        .flowOn(Dispatchers.IO)
                        .catch {
                            it.printStackTrace()
                            showState.invoke(SimpleMakerScene.Normal)
                        }
                        .collect {
                            showState.invoke(SimpleMakerScene.Normal)
                        }
                } else {
                    // When segmentation is skipped, Normal follows as soon as the bitmap loads.
                    showState.invoke(SimpleMakerScene.Normal)
                }
            }
        }

    }

}
