/*
 * Hosts the user's pack lists as three tabs in a view pager: created packs, downloaded packs and a
 * photo grid. Each tab gets a custom title view whose tag is derived from the tab's key. Selecting
 * a tab switches its title between a semibold dark style and a regular grey one. The resume
 * counter gates the tab-click analytics, so selections made before the fragment first resumes are
 * not reported.
 */
package mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.binding.TalraRoBinding
import logging.Logger
import app.mine.adapter.TalraRoTabsAdapter
import app.talraro.DownloadPackFragment
import app.talraro.TalraRoFragment
import app.tab.MineTab
import album.PhotoGridFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.wastickerkit.stickerkit.R
import events.Analytics

class MinePacksFragment : Fragment() {

    private var binding: TalraRoBinding? = null
    /**
     * Kept across view recreation, so once the fragment has resumed, every selection is logged,
     * including the initial one of a rebuilt view.
     */
    private var resumeCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TalraRoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view can be freed; setupTabs goes through binding?.run and does nothing
        // while it is null.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
    }
    

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        setupPlaceholder()
    }
    

    private fun setupPlaceholder() {
    }

    private fun setupTabs() {
        binding?.run {
            val tabs = listOf<MineTab>(
                MineTab("Created", TalraRoFragment()),
                MineTab("Download", DownloadPackFragment()),
                MineTab("FromWA", PhotoGridFragment()),
            )
            val adapter = TalraRoTabsAdapter(this@MinePacksFragment, tabs)
            viewPager.adapter = adapter
            // The listener is added before the mediator attaches, so the selection made while the
            // mediator fills the tabs also gets the selected style.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.apply {
                        val title = this.customView?.findViewById<TextView>(R.id.tab_title)
                        title?.typeface = this@MinePacksFragment.context?.let { ResourcesCompat.getFont(it, R.font.opensans_regular) }
                        title?.setTextColor(this@MinePacksFragment.resources.getColor(R.color.color_605D66))
                    }
                    Logger.log(TAG, "onTabUnselected tab = ${tab?.text}")
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.apply {
                        val title = this.customView?.findViewById<TextView>(R.id.tab_title)
                        title?.typeface = this@MinePacksFragment.context?.let { ResourcesCompat.getFont(it, R.font.opensans_semibold) }
                        title?.setTextColor(this@MinePacksFragment.resources.getColor(R.color.color_322F37))
                        if (resumeCount != 0) {
                            // Inside apply, getTag() is the tab's own tag set in configureTab; for
                            // example, picking the third tab reports portal FromGallery.
                            Analytics.logEventWithParams("MinePacks_Tab_Click", mapOf("portal" to (getTag() as? String).orEmpty()))
                        }
                    }
                    Logger.log(TAG, "onTabSelected tab = ${tab?.text}")
                }

            })
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                configureTab(tabs, tab, position)
            }.attach()
            // Jumps to the first tab without a scrolling animation.
            viewPager.setCurrentItem(0, false)
        }
    }

    private fun configureTab(tabs: List<MineTab>, tab: TabLayout.Tab, position: Int) {
        val view = layoutInflater.inflate(R.layout.view_mine_tab, null)
        val title = view.findViewById<TextView>(R.id.tab_title)
        // The title comes from the mapped tag. Position 2 has key FromWA, which maps to
        // FromGallery and shows From Gallery. Unmapped keys yield an empty tag and so an empty
        // title.
        title?.text = when(val tag = tabs[position].tag.toTag()) {
            "Created" -> resources.getString(R.string.style_mine_sticker_page_created)
            "Download" -> resources.getString(R.string.add_to_download)
            "FromGallery" -> "From Gallery"
            else -> tag
        }
        // Stored so the selection listener can read it back as the analytics portal.
        tab.tag = tabs[position].tag.toTag()
        tab.customView = view
    }

    // Maps a tab key to its tab tag; unknown keys map to an empty string
    private fun String.toTag(): String {
        return when(this) {
            "Created" -> "Created"
            "Download" -> "Download"
            "FromWA" -> "FromGallery"
            else -> ""
        }
    }

    companion object {
        private const val TAG = "TalraRoFra"
    }
}
