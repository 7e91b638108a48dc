/*
 * Hosts three sticker tabs in a pager with a tab strip. setupTabs runs from onViewCreated: it
 * builds the adapter over the fixed tabs list, wires the selection listener and lets
 * TabLayoutMediator call configureTab for each page to inflate its custom header. The listener
 * restyles each header's title and icon. After the first resume it also reports tab clicks, using
 * the tag that configureTab stored. Activity results are forwarded to every tab fragment, and the
 * binding exists only between onCreateView and onDestroyView.
 */
package mine

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.mine.adapter.TalraRoTabsAdapter
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.binding.TalnoVanBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.wastickerkit.stickerkit.R
import app.obvavex.ObvaVexFragment
import app.talraro.MineDownloadFragment
import events.Analytics
import logging.Logger
import app.tab.MineTab
import sticker.wa.ui.WAStickersFragment

class MineStickersFragment : Fragment() {

    private val waStickersFragment = WAStickersFragment()
    /**
     * Order matters here: configureTab shows the icon only for index 2, which is the FromWA entry.
     */
    private val tabs: List<MineTab> = listOf(
        MineTab("Created", ObvaVexFragment()),
        MineTab("Download", MineDownloadFragment()),
        MineTab("FromWA", waStickersFragment)
    )
    /**
     * Null outside the view lifetime; requireBinding throws if it is read then, for example from a
     * late callback.
     */
    private var binding: TalnoVanBinding? = null
    private val requireBinding: TalnoVanBinding
        get() = binding!!
    /**
     * Counts onResume calls. While it is zero the selection listener skips analytics, so the tab
     * selected during setup in onViewCreated, which runs before the first onResume, is not
     * reported as a click.
     */
    private var resumeCount = 0

    /**
     * Maps a tab name to itself when it is one of the three known keys, and to an empty string
     * otherwise. configureTab uses the result both to pick the title and as the tab tag.
     */
    private fun normalizeTabKey(raw: String): String {
        return when (raw) {
            "Created" -> "Created"
            "Download" -> "Download"
            "FromWA" -> "FromWA"
            else -> ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TalnoVanBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTabs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Forwards every result to all tab fragments whatever the request code, so each fragment must
     * ignore codes it did not start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        tabs.forEach {
            it.fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupTabs() = with(requireBinding) {
        // With the limit equal to the tab count, all three pages stay alive and switching tabs
        // does not recreate them.
        viewPager.offscreenPageLimit = tabs.size
        val tabsAdapter = TalraRoTabsAdapter(this@MineStickersFragment, tabs)
        viewPager.adapter = tabsAdapter
        // Added before attach, so the selection made while the mediator populates the tabs goes
        // through this listener and gets its styling.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    it.customView?.findViewById<TextView>(R.id.tab_title)?.typeface =
                        context?.let { ctx -> ResourcesCompat.getFont(ctx, R.font.opensans_semibold) }
                    it.customView?.findViewById<TextView>(R.id.tab_title)?.setTextColor(
                        resources.getColor(
                            R.color.color_322F37
                        )
                    )
                    it.customView?.findViewById<ImageView>(R.id.wa_icon_image)
                        ?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.color_322F37))
                    // The portal is the normalized key set in configureTab, for example
                    // "Download"; a missing or non-string tag reports an empty portal.
                    if (resumeCount != 0) {
                        Analytics.reportEvent(
                            "MineStickers_Tab_Click",
                            hashMapOf("portal" to ((it.tag as? String) ?: "")),
                        )
                    }
                }

                Logger.log("TalnoVanFR", "onTabSelected tab = ${tab?.text}")
            }

            // Mirrors onTabSelected with the regular font and the grey color, but sends no
            // analytics.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    it.customView?.findViewById<TextView>(R.id.tab_title)?.typeface =
                        context?.let { ctx -> ResourcesCompat.getFont(ctx, R.font.opensans_regular) }
                    it.customView?.findViewById<TextView>(R.id.tab_title)?.setTextColor(
                        resources.getColor(
                            R.color.color_605D66
                        )
                    )
                    it.customView?.findViewById<ImageView>(R.id.wa_icon_image)
                        ?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.color_605D66))
                }

                Logger.log("TalnoVanFR", "onTabUnselected tab = ${tab?.text}")
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // The mediator calls configureTab once for each page index when attached, building every
        // tab header.
        TabLayoutMediator(requireBinding.tabLayout, requireBinding.viewPager) { tab, index ->
            configureTab(tab, index)
        }.attach()
        // Starts on the first tab without a scroll animation.
        viewPager.setCurrentItem(0, false)
    }

    private fun configureTab(
        tab: TabLayout.Tab,
        index: Int
    ) {
        // A fresh header view is made for each tab; title, tag and icon visibility are set on it
        // before it becomes the tab's custom view.
        val customView = layoutInflater.inflate(R.layout.view_mine_wa_tab, null)
        customView.findViewById<TextView>(R.id.tab_title)?.text =
            when (normalizeTabKey(tabs[index].name)) {
                "Created" -> resources.getString(R.string.style_mine_sticker_page_created)
                "Download" -> resources.getString(R.string.add_to_download)
                "FromWA" -> resources.getString(R.string.From_WA)
                else -> normalizeTabKey(tabs[index].name)
            }
        tab.tag = normalizeTabKey(tabs[index].name)
        // Only index 2, the FromWA tab in tabs, shows the icon, so reordering tabs would move the
        // icon to another tab.
        customView.findViewById<View>(R.id.wa_icon_image).visibility =
            if (index == 2) View.VISIBLE else View.GONE
        tab.customView = customView
    }

    override fun onResume() {
        super.onResume()
        // Counts every resume, so reporting stays on after the fragment returns to the foreground.
        resumeCount += 1
    }

}
