/*
 * Reads and writes the user's local packs and stickers in a Room database that is created on first
 * use. Every DAO call locks on the database instance. Each write then posts a CreatePack or
 * CreateSticker event so listeners can reload, and saving a sticker also hides the mine red dots.
 */
package app.mine.local

import androidx.room.Room
import core.AppContext
import app.mine.local.LocalMineNotifier.Event.CreatePack
import app.mine.local.LocalMineNotifier.Event.CreateSticker
import app.sticker6.MineRedDotHelper
import com.bratelio.sticker.moudle.main.mine.v3.data.LocalDatabase
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker

object LocalMineRepository {
    /**
     * Volatile so that the double-checked creation in getDatabase publishes the built instance to
     * other threads.
     */
    @Volatile
    private var database: LocalDatabase? = null

    @JvmStatic
    fun getPackIds(): List<String> = getAllPacks().map { it.id }.toMutableList()

    @JvmStatic
    fun getAllPacks(): List<MineLocalPack> {
        synchronized(getDatabase()) {
            return getDatabase().mineDao().getAllPacks()
        }
    }

    @JvmStatic
    fun getStickerById(id: String): MineLocalSticker? {
        synchronized(getDatabase()) {
            // Only the first match is returned, or null when no sticker has this id.
            return getDatabase().mineDao().getStickerById(id).firstOrNull()
        }
    }

    @JvmStatic
    fun getAllStickers(): List<MineLocalSticker> {
        synchronized(getDatabase()) {
            return getDatabase().mineDao().getAllStickers()
        }
    }

    @JvmStatic
    fun insertPack(pack: MineLocalPack) {
        synchronized(getDatabase()) {
            getDatabase().mineDao().insertPack(pack)
        }
        // The event is posted after the lock is released, so listeners see the write already done.
        CreatePack.post()
    }

    @JvmStatic
    fun removePack(packId: String) {
        synchronized(getDatabase()) {
            getDatabase().mineDao().deletePack(packId)
        }
        CreatePack.post()
    }

    @JvmStatic
    fun clearPacks() {
        synchronized(getDatabase()) {
            getDatabase().mineDao().deleteAllPacks()
        }
        CreatePack.post()
    }

    @JvmStatic
    fun saveSticker(sticker: MineLocalSticker) {
        synchronized(getDatabase()) {
            getDatabase().mineDao().insertSticker(sticker)
        }
        // Only saving hides the red dots; removing or clearing stickers leaves them as they are.
        MineRedDotHelper.INSTANCE.hideTabMineRedDot()
        MineRedDotHelper.INSTANCE.hideNavMineRedDot()
        CreateSticker.post()
    }

    @JvmStatic
    fun removeSticker(stickerId: String) {
        synchronized(getDatabase()) {
            getDatabase().mineDao().deleteSticker(stickerId)
        }
        CreateSticker.post()
    }

    @JvmStatic
    fun clearStickers() {
        synchronized(getDatabase()) {
            getDatabase().mineDao().deleteAllStickers()
        }
        CreateSticker.post()
    }

    private fun getDatabase(): LocalDatabase {
        if (database == null) {
            synchronized(LocalDatabase::class.java) {
                if (database == null) {
                    val applicationContext = AppContext.getContext().applicationContext
                    // allowMainThreadQueries lets these blocking calls run on the main thread
                    // without Room rejecting them.
                    database = Room.databaseBuilder(applicationContext,
                        LocalDatabase::class.java, "app_local_database.db").allowMainThreadQueries().build()
                }
            }
        }
        // Non-null here, since any null value was replaced while holding the class lock.
        return database as LocalDatabase
    }
}
