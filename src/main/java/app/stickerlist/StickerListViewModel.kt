package app.stickerlist

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.SafHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.Prefs

/**
 * The WhatsApp stickers of the folder granted through SAF. grantedCallback: a granted folder can no
 * longer be read (ask again); deniedCallback: a forced check after the picker found no grant.
 */
class StickerListViewModel : ViewModel() {
    val stickerList = MutableStateFlow<List<Uri>>(emptyList())
    val authorizedState = MutableStateFlow(SafHelper.getGrantedFolder() != null)
    val loadingState = MutableStateFlow(false)
    var grantedCallback: (() -> Unit)? = null
    var deniedCallback: (() -> Unit)? = null
    private var loaded = false

    fun refreshAuthorization(isForceRefresh: Boolean = false) {
        val folder = SafHelper.getGrantedFolder()
        authorizedState.value = folder != null
        if (folder == null) {
            loadingState.value = false
            if (isForceRefresh) deniedCallback?.invoke()
            return
        }
        if (loaded && !isForceRefresh) return
        loadingState.value = true
        viewModelScope.launch {
            val uris = withContext(Dispatchers.IO) { SafHelper.listStickers(folder) }
            if (uris == null) {
                authorizedState.value = false
                stickerList.value = emptyList()
                grantedCallback?.invoke()
            } else {
                stickerList.value = uris.filterNot { Prefs.getInstance().containsInSet(REPORTED_KEY, it.toString()) }
                loaded = true
            }
            loadingState.value = false
        }
    }

    /** A reported sticker is hidden from the list from now on. */
    fun removeUri(uri: Uri) {
        Prefs.getInstance().addToSet(REPORTED_KEY, uri.toString())
        stickerList.value = stickerList.value.filterNot { it == uri }
    }

    companion object {
        private const val REPORTED_KEY = "wa_reported_uris"
    }
}
