package mine

import app.callback.PackListCallback
import app.mine.local.LocalMineNotifier
import app.mine.local.LocalMineRepository
import app.sticker3.StickerApi
import app.util.SyncWaiter
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.TalnoVan
import com.bratelio.sticker.pojo.OnlineSticker
import com.calrolin.uc.UserCenter

/**
 * The Mine "Created" stickers: the user's stickers on the server (paged per token) and, with the
 * first page, the stickers made on this device that the server does not list. Blocking: call it off
 * the main thread.
 */
object TalnoVanLoader {
    /** Told when a local sticker is saved or removed. */
    interface Listener : LocalMineNotifier.Listener {
        fun reload()

        override fun onChanged() = reload()
    }

    object Event {
        @JvmField
        val CreateSticker = LocalMineNotifier.Event.CreateSticker
    }

    /** Returns (no network failure, items). */
    @JvmStatic
    fun load(token: String, portal: String, refresh: Boolean, skipPreview: Boolean): Pair<Boolean, List<TalnoVan>> {
        val online = ArrayList<OnlineSticker>()
        val userId = UserCenter.getInstance().userId?.takeIf { it != "fake_id" }
        // With no user there is nothing on the server to wait for.
        var answered = userId.isNullOrEmpty()
        if (!userId.isNullOrEmpty()) {
            val waiter = SyncWaiter.create(1)
            StickerApi.loadStickersById(token, portal, 6, userId, false, 0, 0L, refresh, skipPreview,
                object : PackListCallback<Any?> {
                    override fun onLoaded(cacheOrRefresh: Boolean, hasMore: Boolean, list: List<Any?>) {
                        synchronized(online) {
                            online.addAll(list.filterIsInstance<OnlineSticker>())
                            answered = true
                        }
                        waiter.release()
                    }

                    override fun onFailed(fallback: List<Any?>, msg: String?) {
                        waiter.release()
                    }
                })
            waiter.await(15_000L)
        }
        val (ok, fetched) = synchronized(online) { Pair(answered, ArrayList(online)) }
        val items = fetched.map { TalnoVan(onlineSticker = it) }.toMutableList()
        if (refresh) {
            val onlineIds = fetched.map { it.id }.toSet()
            LocalMineRepository.getAllStickers().filter { it.id !in onlineIds }
                .sortedByDescending { it.createTime }
                .forEach { items.add(TalnoVan(localSticker = it)) }
        }
        return Pair(ok, items)
    }
}
