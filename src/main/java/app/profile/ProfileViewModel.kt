/*
 * Exposes the profile screen's state as StateFlows that loadProfile fills in one coroutine: it
 * first reads the local pack and sticker counts on the IO dispatcher, then reads the current user
 * and copies its fields out. Until loadProfile runs, the flows hold zero, empty or null, except
 * vipFlow, which starts from the login status read at construction.
 */
package app.profile

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker6.LocalStickerHelper
import app.sticker6.PackHelper
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileViewModel : ViewModel() {
    val firstCountFlow = MutableStateFlow(0)
    val secondCountFlow = MutableStateFlow(0)
    val nameFlow = MutableStateFlow("")
    val websiteFlow = MutableStateFlow("")
    val photoUrlFlow = MutableStateFlow<String?>(null)
    val pgcBackgroundFlow = MutableStateFlow<String?>(null)
    val vipFlow = MutableStateFlow(UserCenter.getInstance().isLoggedIn)
    fun loadProfile() {
        viewModelScope.launch {
            val counts = withContext(Dispatchers.IO) {
                // If either count throws, both counts fall back to 0 rather than keeping a partial
                // result.
                runCatching {
                    Pair(PackHelper.countLocalPacks(), LocalStickerHelper.countStickers())
                }.getOrDefault(Pair(0, 0))
            }

            // These assignments run after withContext returns, back on the viewModelScope
            // dispatcher.
            firstCountFlow.value = counts.first
            secondCountFlow.value = counts.second

            val user = withContext(Dispatchers.IO) {
                UserCenter.getInstance().currentUser
            }
            photoUrlFlow.value = user.photoUrl
            pgcBackgroundFlow.value = user.getPGCBackground()
            // Null or empty names both become "", so collectors never see null here.
            nameFlow.value = if (TextUtils.isEmpty(user.name)) "" else user.name
            websiteFlow.value = if (TextUtils.isEmpty(user.website)) "" else user.website
            // Re-reading the login status refreshes vipFlow after any change since construction.
            vipFlow.value = UserCenter.getInstance().isLoggedIn
        }
    }
}
