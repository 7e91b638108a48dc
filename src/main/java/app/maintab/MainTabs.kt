/*
 * Builds the main screen's tab fragments from a remotely configured list, with two built-in tabs
 * as a fallback. loadTabs reads the "main_tab_conf" remote string and parses it with a generated
 * Moshi adapter. It then picks one of four lists by position and stamps each Tab with a hot-save
 * key. buildTabs asks only for position 4 and turns each known key into a configured fragment. The
 * built-in tabs are created once, when the object is first used, from app resources.
 */
package app.maintab

import androidx.fragment.app.Fragment
import app.base.BaseFragment
import app.pelrimex.ConfigLoader
import app.pack.list.OnlinePackListFragment
import app.sticker.actions.StickerListFragment
import com.squareup.moshi.Moshi
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.config.MainTab
import com.bratelio.sticker.moudle.main.config.MainTabJsonAdapter
import com.bratelio.sticker.moudle.main.config.Tab
import logging.Logger
import core.AppContext

object MainTabs {

    /**
     * These Tab instances are shared, so loadTabs overwrites their hotSaveKey each time it returns
     * them, and the change persists between calls.
     */
    private val defaultTabs = mutableListOf<Tab>().apply {
        val resources = AppContext.getContext().resources
        add(Tab(resources.getString(R.string.tips_pack), "Pack"))
        add(Tab(resources.getString(R.string.main_stickers), "Sticker"))
    }

    /**
     * Positions 1 to 4 select the packs, stickers, style or maker list. A parsed config with any
     * other position gives an empty list, not null, so the fallback below does not apply.
     */
    private fun loadTabs(position: Int): List<Tab> {
        val rcConfig = ConfigLoader.instance.getRemoteString("main_tab_conf")
        Logger.log("MainTabConfig", "rcConfig : $rcConfig")
        var result :MainTab? = null
        // A parse failure is logged and swallowed, leaving result null so that the null check
        // further down handles it.
        try {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = MainTabJsonAdapter(moshi)
            result = jsonAdapter.fromJson(rcConfig)
        } catch (e: Exception) {
            Logger.log("MainTabConfig", "Exception : ${e.message}")
        }
        var tabs = result?.run {
            when (position) {
                1 -> packs
                2 -> stickers
                3 -> style
                4 -> maker
                else -> listOf()
            }
        }

        if (tabs == null) {
            // without a remote list only position 4 falls back to the default tabs
            tabs = if (position == 4) this.defaultTabs else listOf()
        }
        // Position 4 and any unknown position share the "sticker" key with position 2.
        val hotSave = when(position) {
            1 -> "pack"
            3 -> "style"
            2 -> "sticker"
            else -> "sticker"
        }
        for (tab in tabs) {
            tab.hotSaveKey = hotSave
        }
        return tabs
    }

    /**
     * Fragments follow the order of the maker list. For example, an unparsable config leads to the
     * default tabs, giving a pack list fragment and then a sticker list fragment. Keys other than
     * Pack, Sticker and Signal are skipped, and an empty parsed list yields no fragments.
     */
    fun buildTabs(): List<BaseFragment> {
        val makers = loadTabs(4)
        return mutableListOf<BaseFragment>().apply {
            makers.forEach {
                when (it.key) {
                    "Pack" -> {
                        add(OnlinePackListFragment().apply {
                            setListType(111)
                            setTitle(AppContext.getContext().getString(R.string.tips_pack))
                            setTabKey("Pack")
                            setLoadingMore(false)
                            setTab(it)
                        })
                    }

                    "Sticker" -> {
                        add(StickerListFragment().apply {
                            setTitle(getStringById(R.string.main_stickers))
                            setTabKey("Sticker")
                            setPageIndex(5)
                            setTab(it)
                        })
                    }

                    "Signal" -> {
                        // The Signal entry becomes a fragment only while this remote switch is on.
                        // Otherwise it is dropped without any message.
                        if (ConfigLoader.instance.isSignalEntranceEnabled) {
                            add(
                                OnlinePackListFragment().apply {
                                    setListType(150)
                                    setTitle(AppContext.getContext().getString(R.string.pack_for_signal))
                                    setTabKey("Signal")
                                    setLoadingMore(false)
                                    setTab(it)
                                })
                        }
                    }
                }

            }
        }
    }

    fun getStringById(sticker_maker: Int): String {
        return AppContext.getContext().getString(sticker_maker)
    }
}
