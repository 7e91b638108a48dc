package minelocal

import app.callback.PackListCallback
import app.mine.local.LocalMineNotifier
import app.mine.local.LocalMineRepository
import app.sticker3.OnlinePackApi
import app.util.SyncWaiter
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.pack.PackStore
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.calrolin.uc.UserCenter
import core.AppContext

/**
 * The Mine "Created" packs: the user's packs on the server (paged per token) joined with the packs
 * made on this device; with the first page come the local packs the server does not list. Blocking:
 * call it off the main thread.
 */
object MineLocalSource {
    /** Told when a local pack is created or removed. */
    interface Listener : LocalMineNotifier.Listener {
        fun refreshPacks()

        override fun onChanged() = refreshPacks()
    }

    object Scene {
        @JvmField
        val CreatePack = LocalMineNotifier.Event.CreatePack
    }

    /** Returns (no network failure, items). */
    @JvmStatic
    fun fetchPacks(token: String, portal: String, refresh: Boolean, skipPreview: Boolean): Pair<Boolean, List<TalraRo>> {
        val received = ArrayList<OnlineStickerPack>()
        val userId = UserCenter.getInstance().userId?.takeIf { it != "fake_id" }
        // With no user there is nothing on the server to wait for.
        var answered = userId.isNullOrEmpty()
        if (!userId.isNullOrEmpty()) {
            val waiter = SyncWaiter.create(1)
            OnlinePackApi.loadUserPackList(token, portal, userId, refresh, skipPreview, 2, false,
                object : PackListCallback<OnlineStickerPack> {
                    override fun onLoaded(cacheOrRefresh: Boolean, hasMore: Boolean, list: List<OnlineStickerPack>) {
                        synchronized(received) {
                            received.addAll(list)
                            answered = true
                        }
                        waiter.release()
                    }

                    override fun onFailed(fallback: List<OnlineStickerPack>, msg: String?) {
                        waiter.release()
                    }
                })
            waiter.await(15_000L)
        }
        val (ok, online) = synchronized(received) { Pair(answered, ArrayList(received)) }
        val localPacks = LocalMineRepository.getAllPacks().onEach {
            it.stickerPack = PackStore.getStickerPack(AppContext.get(), it.id)
        }
        val items = online.map { op -> TalraRo(op, localPacks.firstOrNull { it.id == op.identifier }) }.toMutableList()
        if (refresh) {
            val onlineIds = online.map { it.identifier }.toSet()
            localPacks.filter { it.id !in onlineIds && it.stickerPack != null }
                .sortedByDescending { it.createTime }
                .forEach { items.add(TalraRo(localPack = it)) }
        }
        return Pair(ok, items)
    }
}
