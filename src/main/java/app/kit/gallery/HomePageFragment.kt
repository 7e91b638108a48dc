/*
 * Builds and drives the home screen: a tab strip over a ViewPager of tab fragments, a composed
 * picker header, a search entry and a notification tip bar. onCreateView inflates the binding,
 * onViewCreated builds tabs and listeners, and onResume refreshes the tip and runs any deferred
 * link. Outside callers steer it through onValue, a link that selects a tab and optionally a sub
 * tab, and through onEvent, a search keyword pushed to every tab. Shared state is the tabs list,
 * whose indexes match pager and tab-strip positions, plus pendingAction and searchState.
 */
package app.kit.gallery

import events.Analytics
import events.EventParams
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.viewpager.widget.ViewPager
import core.AppContext
import app.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.KitMainActivity
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.extensions.launchWhenViewCreated
import com.bratelio.sticker.widgets.FragmentListPagerAdapter
import app.callbacks.ConfigStore
import app.callbacks.OnEventListener
import app.callbacks.OnValueListener
import app.binding.KitHomePageBinding
import fiam.FiamManager
import app.sticker6.PageChangeAdsV2
import app.sticker6.PermissionUtils
import logging.Logger
import app.maintab.MainTabs
import mix.search.LandeVanState
import prefs.Prefs
import landevan.LandeVanAnalytics
import app.util.StringUtils
import tabpage.SearchState
import tabpage.TabFragment
import java.util.Locale

class HomePageFragment : BaseFragment(), OnValueListener, OnEventListener {
    /**
     * Null until onCreateView, and every use goes through a safe call.
     */
    private var binding: KitHomePageBinding? = null
    /**
     * Filled once per fragment instance. Most code casts each entry to TabFragment, so a
     * non-TabFragment entry would throw ClassCastException there.
     */
    private val tabs = arrayListOf<BaseFragment>()
    /**
     * Holds a link selection that arrived before tabs existed. onResume runs it once and clears
     * it.
     */
    private var pendingAction: Runnable? = null

    private val searchState = SearchState()

    /**
     * The tip shows only when system notifications are off and the user has not closed it. For
     * example, enabled=false with closed=false gives VISIBLE. Running on every resume picks up
     * changes made in system settings.
     */
    private fun updateNotificationTip() {
        val notificationManager =
            requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val enabled = notificationManager.areNotificationsEnabled()
        val tipbarClosed = Prefs.getInstance().getBoolean("notif_tipbar_closed")
        val visible = !enabled && !tipbarClosed

        binding?.notifTipBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun bindTipBarClicks() {
        binding?.apply {
            notifTipBar.setOnClickListener {
                PermissionUtils.openNotificationSettings(context)
                Analytics.logEvent("Noti_TipBar_Click")
            }
            notifTipBarClose.setOnClickListener {
                notifTipBar.visibility = View.GONE
                // Persisting the flag keeps updateNotificationTip hiding the bar on later resumes.
                Prefs.getInstance().putBoolean("notif_tipbar_closed", true)
                Analytics.logEvent("Noti_TipBar_Close_Click")
            }
        }
    }

    private fun initTabs() {
        binding?.let {
            // Top padding equal to the status bar height keeps the content below it.
            it.container.setPadding(0, DensityUtils.statusBarHeight(AppContext.get()), 0, 0)
            // Ties disposal of the composition to the fragment view's lifecycle rather than the
            // fragment's.
            it.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            @Suppress("UNCHECKED_CAST")
            it.composeView.setContent(HomePageComposables.INSTANCE.homePicker as @Composable () -> Unit)

            it.searchEnter.setOnClickListener {
                LandeVanAnalytics.logMainActionClick()
                // With the flag on, openSearch is handed to the ad helper as its continuation
                // instead of running directly.
                if (PageChangeAdsV2.pageChangeV2Enabled) {
                    PageChangeAdsV2.pageChangeAdV2
                        .showAdOrNext("Search") {
                            openSearch()
                        }
                } else {
                    openSearch()
                }
            }

            // The guard keeps the same fragment instances when the view is recreated, so tabs are
            // not built twice.
            if (tabs.isEmpty()) {
                tabs.addAll(MainTabs.buildTabs())
            }
            val adapter = FragmentListPagerAdapter(childFragmentManager, tabs)
            it.viewPager.adapter = adapter
            // A limit equal to the tab count keeps every page alive when it is off screen.
            it.viewPager.offscreenPageLimit = tabs.size
            // Starts on the first page whose lowercased key equals the value ConfigStore returns
            // for ("home", "pack"). For example, keys Sticker and Pack start on index 1. With no
            // match, the pager stays on page 0.
            for ((index, fragment) in tabs.withIndex()) {
                val tabKey = (fragment as TabFragment).key.lowercase()
                if (tabKey == ConfigStore.getString("home", "pack")) {
                    it.viewPager.currentItem = index
                    break
                }
            }
            // Must follow the adapter assignment, since the tabs are created from the adapter's
            // pages.
            it.tabLayout.setupWithViewPager(it.viewPager)
            // onTabSelected is overridden without calling super. Moving the pager relies on the
            // listener that setupWithViewPager already installed.
            it.tabLayout.addOnTabSelectedListener(object :
                TabLayout.ViewPagerOnTabSelectedListener(it.viewPager) {
                override fun onTabReselected(tab: TabLayout.Tab) {}

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // clearTabBadge returns at once when selectedTab is null, so a page that is
                    // not a TabFragment keeps its badge.
                    val fragment = tabs[it.tabLayout.selectedTabPosition]
                    var selectedTab: Tab? = null
                    if (fragment is TabFragment) {
                        selectedTab = fragment.getTab()
                        selectedTab?.markSelected()
                    }
                    clearTabBadge(selectedTab, tab)
                }
            })
            it.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Runs for both swipes and tab taps, logging the page key and checking the
                // Sticker-only fiam path.
                override fun onPageSelected(position: Int) {
                    val fragment = tabs[position]
                    val tabKey =
                        (fragment as TabFragment).key
                    Analytics.logEventWithMap(
                        "Home_Tab_Click",
                        mapOf("portal" to tabKey)
                    )
                    showFiamIfNeeded(tabKey)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        bindTipBarClicks()

        // Runs after the initial page is chosen, because refreshTabBadges skips the current page.
        refreshTabBadges()
    }

    private fun openSearch() {
        // Does nothing while detached, since activity is then null.
        activity?.let { activity ->
            ToolsMakerProcess.create().openLandeVanWithParams(activity, LandeVanState().apply {
                title = "Search"
            }, 2)
        }
    }

    /**
     * Out-of-range indexes are ignored. The selection is deferred until the view exists, because
     * selectTabAt needs binding.
     */
    private fun jumpToTab(index: Int) {
        Logger.log(TAG, "jumpToTab: $index")
        if (index < 0 || index >= tabs.size) {
            return
        }
        launchWhenViewCreated {
            selectTabAt(index)
        }
    }

    private fun selectTabAt(index: Int) {
        val fragment = tabs[index]
        if (fragment is TabFragment) {
            fragment.getTab()?.markSelected()
        }
        binding?.let { b ->
            val tab = b.tabLayout.getTabAt(index)
            clearTabBadge(null, tab)

            // false switches pages without the smooth-scroll animation.
            b.viewPager.setCurrentItem(index, false)
        }
        // The event name embeds the tab key, so a key of Pack logs "Packs_Pack_Tab".
        Analytics.logEventWithParams(
            "Packs_${(tabs[index] as TabFragment).key}_Tab",
            EventParams.create(searchState.getKeyword())
        )
    }

    /**
     * Does nothing unless both tabs are given. It prefers removing a material badge and otherwise
     * hides the red_point view inside a custom tab view.
     */
    private fun clearTabBadge(tab: Tab?, tabLayout: TabLayout.Tab?) {

        if (tab == null) {
            return
        }

        if (tabLayout == null) {
            return
        }
        if (tabLayout.badge != null) {
            tabLayout.removeBadge()
        } else {
            val customView = tabLayout.customView
            if (customView != null) {
                val view = customView.findViewById<View>(R.id.red_point)
                view?.let { it.visibility = View.GONE }
            }
        }
    }

    /**
     * Shows a badge only for tabs whose isAnim is set. It uses the custom view's red_point when
     * present and otherwise creates a material badge in a fixed red.
     */
    private fun showTabBadge(tab: Tab?, tabLayout: TabLayout.Tab?) {
        if (tab == null) {
            return
        }
        if (tabLayout == null) {
            return
        }
        if (!tab.isAnim) {
            return
        }
        val customView = tabLayout.customView
        if (customView != null) {
            val view = customView.findViewById<View>(R.id.red_point)
            view?.let { it.visibility = View.VISIBLE }
        } else {
            val badge = tabLayout.orCreateBadge
            badge.setBackgroundColor(Color.parseColor("#FFFF6464"))
            badge.isVisible = true
        }
    }

    // A link is either a tab key or "tab,subTab".
    private fun selectTabFromLink(link: String) {
        // Any exception during parsing or selection is swallowed, leaving the current tab as it
        // was.
        try {
            Logger.log(TAG, "onSelectTab: $link")
            // Without a comma, the first tab whose lowercased key contains the link wins. For
            // example, "stick" matches "sticker". With no match, the index falls back to 0.
            if (!StringUtils.containsAny(link, ",")) {
                var tabIndex = 0
                for ((index, fragment) in tabs.withIndex()) {
                    val title = (fragment as TabFragment).key.lowercase(Locale.getDefault())
                    if (StringUtils.contains(title, link)) {
                        tabIndex = index
                        break
                    }
                }
                jumpToTab(tabIndex)
            } else {
                // Trailing empty parts are dropped. So "pack,new" gives two parts, while "pack,"
                // gives one and "a,b,c" gives three; both of those are ignored by the size check.
                val params = link.split(",".toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()
                if (params.size == 2) {
                    val targetTab = params[1]
                    if (!StringUtils.isBlank(targetTab)) {
                        Logger.log(TAG, "on select tab sub tab = $targetTab")
                        var tabIndex = 0
                        var target: OnValueListener? = null
                        for (index in tabs.indices) {
                            val title =
                                (tabs[index] as TabFragment).key.lowercase(Locale.getDefault())
                            if (StringUtils.contains(title, params[0])) {
                                // The sub tab is forwarded only when the matched page implements
                                // OnValueListener. Otherwise only the main tab changes.
                                if (tabs[index] is OnValueListener) {
                                    target = tabs[index] as OnValueListener
                                }
                                tabIndex = index
                                break
                            }
                        }

                        jumpToTab(tabIndex)
                        target?.onValue(targetTab)
                    }
                }
            }
        } catch (ignore: Exception) {
        }
    }

    private fun runRunnable(runnable: Runnable) {
        runnable.run()
    }

    /**
     * Shows the badge on every tab except the current page.
     */
    private fun refreshTabBadges() {
        binding?.tabLayout?.let {
            for (i in 0 until it.tabCount) {
                if (i == binding?.viewPager?.currentItem) {
                    continue
                }
                val tabView = it.getTabAt(i)
                val fragment = tabs[i]
                val fragmentTab = if (fragment is TabFragment) {
                    fragment.getTab()
                } else {
                    null
                }
                tabView?.let {
                    showTabBadge(fragmentTab, tabView)
                }
            }
        }
    }

    private fun showFiamIfNeeded(tab: String) {
        val activity = activity
        // Only the exact, case-sensitive key Sticker under a KitMainActivity host is considered.
        // The fiam is tracked only when the activity reports an ad neither loaded nor ready.
        if (tab == "Sticker" && activity is KitMainActivity) {
            if (!activity.isAdLoaded() && !activity.isAdReady()) {
                FiamManager.trackHomePackListShow()
                Logger.log("Home", "app need show fiam")
            } else {
                Logger.log("Home", "app need show no fiam")
            }
        }
    }

    override fun onEvent(target: String?) {
        // Stores the keyword, then hands the stored value to every tab, so all pages share one
        // search state.
        searchState.setKeyword(target)
        tabs.forEach { fragment ->
            (fragment as TabFragment).setSearchState(searchState.getKeyword())
        }
    }

    override fun onValue(target: String?) {
        // A null or blank link is ignored. The link is lowercased so it matches the lowercased tab
        // keys.
        val link = target ?: return
        if (StringUtils.isBlank(link)) return
        val runnable = Runnable {
            selectTabFromLink(link.lowercase(Locale.getDefault()))
        }
        // Tabs are not built yet; the action runs on the next resume.
        if (tabs.isEmpty()) {
            pendingAction = runnable
        } else {
            // Tabs exist here, so the link is resolved once the view is available.
            launchWhenViewCreated {
                runRunnable(runnable)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = KitHomePageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onPause() {
        super.onPause()
        searchState.pause()
    }

    override fun onResume() {
        super.onResume()

        // Runs before the pending link, so the tip bar reflects the current notification setting
        // first.
        updateNotificationTip()

        searchState.resume()

        // onViewCreated has already run initTabs by this point, so tabs is filled when the
        // deferred link is resolved.
        pendingAction?.let {
            runRunnable(it)
            pendingAction = null
        }

        // Runs after the pending action within the same resume.
        searchState.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs()
    }

    companion object {
        private const val TAG = "KitHomePageFragment"
    }
}
