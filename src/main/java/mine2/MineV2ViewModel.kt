/*
 * Holds the state of the profile screen: two paging flows, kept in the view model's scope, and a
 * state flow of user info. loadUserInfo runs on the IO dispatcher and counts local stickers. When
 * logged in, it fetches the online user and may overlay fields from the locally stored user. It
 * then emits a fresh MineUserInfo. currentUser survives between calls, so a failed fetch falls
 * back to the last user fetched.
 */
package mine2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.sticker3.UserApi
import app.sticker6.LocalStickerHelper
import app.util.StringUtils
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import mine.DownloadPackLoader
import mine.TalraRoPagingSource

class MineV2ViewModel : ViewModel() {
    private var currentUser: User? = null
    /**
     * PagingConfig(20, 5, false) means pages of 20 items, prefetching when 5 items from the end,
     * with no placeholders; cachedIn keeps loaded pages shared across collectors for as long as
     * the view model lives.
     */
    private val stickerPager = Pager(
        config = PagingConfig(20, 5, false),
        pagingSourceFactory = { TalraRoPagingSource() }
    ).flow.cachedIn(viewModelScope)
    private val packPager = Pager(
        config = PagingConfig(20, 5, false),
        pagingSourceFactory = { DownloadPackLoader() }
    ).flow.cachedIn(viewModelScope)
    /**
     * Seeded at construction from the user center with both counts at 0, so collectors see a value
     * before loadUserInfo finishes.
     */
    private val userInfoState =
        MutableStateFlow(
            MineUserInfo(
                UserCenter.getInstance().isLoggedIn,
                UserCenter.getInstance().currentUser
            )
        )

    /**
     * Returns null without a request for a blank id or the "fake_id" id, and also when the API
     * call throws, because runCatching swallows the exception.
     */
    private suspend fun fetchUser(): User? {
        val userId = UserCenter.getInstance().getUserId()
        if (userId.isNullOrBlank() || userId == "fake_id") {
            return null
        }
        return withContext(Dispatchers.IO) {
            runCatching { UserApi.fetchUserInfoWithOptions(userId, true, false, 101000L) }.getOrNull()
        }
    }

    fun loadUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.log("MineV2ViewModel", "fetchUserInfo")
            val packSize = LocalStickerHelper.countStickers()
            var localUser = UserCenter.getInstance().currentUser
            val failedFetchUser = localUser
            val isLoggedIn = UserCenter.getInstance().isLoggedIn
            if (isLoggedIn) {
                // On a failed fetch the previous online user is kept rather than cleared.
                currentUser = fetchUser() ?: currentUser
            }
            currentUser?.apply {
                Logger.log("MineV2ViewModel", "preOnlineUser let")
                // Local overrides mutate currentUser in place: name, photoUrl and pgcBackground
                // are copied only when they differ and the local value is non-empty, while website
                // is copied whenever it differs, even to an empty value.
                if (UserCenter.getInstance().isUseLocalInfo) {
                    Logger.log("MineV2ViewModel", "needUseLocalUserInfo")
                    if (!StringUtils.isSame(this.name, localUser.name) && !StringUtils.isEmpty(localUser.name)) {
                        Logger.log(
                            "MineV2ViewModel",
                            "set local : ${localUser.name}"
                        )
                        this.name = localUser.name
                    }
                    if (!StringUtils.isSame(this.photoUrl, localUser.photoUrl) && !StringUtils.isEmpty(
                            localUser.photoUrl
                        )
                    ) {
                        Logger.log(
                            "MineV2ViewModel",
                            "set local : ${localUser.photoUrl}"
                        )
                        this.photoUrl = localUser.photoUrl
                    }

                    if (!StringUtils.isSame(
                            this.pgcBackground,
                            localUser.pgcBackground
                        ) && !StringUtils.isEmpty(localUser.pgcBackground)
                    ) {
                        Logger.log(
                            "MineV2ViewModel",
                            "set local : ${localUser.pgcBackground}"
                        )
                        this.pgcBackground = localUser.pgcBackground
                    }
                    if (!StringUtils.isSame(this.website, localUser.website)) {
                        Logger.log(
                            "MineV2ViewModel",
                            "set local : ${localUser.website}"
                        )
                        this.website = localUser.website
                    }
                }
            }

            // Logged in, the emitted user is the fetched or previous online user, else the local
            // one; logged out, it is always the local user. The sticker count from countStickers
            // fills the third argument, stickerCount, and packCount is fixed at 0.
            userInfoState.emit(
                MineUserInfo(
                    isLoggedIn,
                    if (isLoggedIn) (currentUser ?: failedFetchUser) else failedFetchUser,
                    packSize, 0)
            )
        }

    }

    fun getPackPager() = packPager

    fun getUserInfoState() = userInfoState

    /** Not a data class: a reload hands on the same (edited) User, which must count as a new state. */
    class MineUserInfo(
        private val login: Boolean,
        private val user: User,
        private val stickerCount: Int = 0,
        private val packCount: Int = 0
    ) {
        fun isLogin() = login
        fun getPackCount() = packCount
        fun getStickerCount() = stickerCount
        fun getUser() = user
    }
}
