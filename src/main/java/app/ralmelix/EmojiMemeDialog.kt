/*
 * Bottom-sheet dialog that turns a config-supplied tab list into ViewPager2 pages with image tabs.
 * buildTabs maps each EMOJI entry to a StickerPickerFragment and each MEME entry to a
 * MakerMemeFragment, skipping other kinds. Each page is wired so that a pick goes to the matching
 * listener and then dismisses the dialog. setupPager, run from onViewCreated, registers the
 * analytics callback, sets the adapter, attaches the TabLayoutMediator, jumps to the flagged tab
 * and, after layout, sizes each tab.
 */
package app.ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.pelrimex.ConfigLoader
import app.binding.EmojiDialogBinding
import logging.Logger
import app.util.ImageLoader
import app.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.StickerBitmap
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import events.Analytics

class EmojiMemeDialog : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws a
     * NullPointerException outside that window.
     */
    private var binding: EmojiDialogBinding? = null
    /**
     * Pager position to open on. buildTabs assigns it only when an entry is flagged and never
     * resets it, so it starts at 0 and otherwise keeps its last value.
     */
    private var selectedIndex = 0
    private var memeListener: MemeSelectListener? = null
    private var emojiListener : StickerSelectListener? = null
    /**
     * Loaded from ConfigLoader on first access and kept for this dialog instance, so a recreated
     * view builds its pages from the same list.
     */
    private val tabs by lazy {
        loadTabs()
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    private fun getBinding(): EmojiDialogBinding {
        return binding!!
    }

    // The lazy tabs property already compiles to a getTabs() getter, so this one takes another JVM name.
    @JvmName("loadedTabs")
    private fun getTabs(): List<MakerEmojiMemeTab> {
        return tabs
    }

    fun setMemeSelectListener(memeSelectListener: MemeSelectListener) {
        this.memeListener = memeSelectListener
    }

    fun setEmojiSelectListener(listener: StickerSelectListener?) {
        this.emojiListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = EmojiDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Returns early when the dialog or its window is absent. Otherwise the sheet container
        // found by id gets a transparent background, and a missing container is skipped through
        // the nullable cast.
        val window = dialog.window ?: return
        (window.findViewById(com.appsflyer.R.id.design_bottom_sheet) as View?)
            ?.setBackgroundResource(R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
    }

    private data class PagerItem(
        val title: String, val preview: String, val fragment: Fragment
    )

    private class TabPagerAdapter(
        fragment: Fragment, private val items: List<PagerItem>
    ) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = items.size

        override fun createFragment(position: Int): Fragment {
            return items[position].fragment
        }
    }

    private class TabPageChangeCallback(
        private val items: List<PagerItem>
    ) : ViewPager2.OnPageChangeCallback() {
        /**
         * Reports the selected page's title as the portal parameter. Position indexes the same
         * list the adapter uses.
         */
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val tag = "RalmeLixEmojiDialog"
            Logger.d(tag, "onPageSelected position = $position")
            Analytics.logEventWithParams(
                "DIYMaker_EmojiEdit_Tab_Click", mapOf(
                    "portal" to items[position].title
                )
            )
        }
    }

    private fun buildTabs(): List<PagerItem> {
        val items = mutableListOf<PagerItem>()
        val appBarData = getTabs()
        val tag = "RalmeLixEmojiDialog"
        // If several config entries are flagged as selected, the last one wins. selectedIndex
        // counts only the EMOJI and MEME entries that become pager items.
        appBarData.forEachIndexed { index, item ->
            if (item.isSelect && (StringUtils.equals(item.tab, "EMOJI") || StringUtils.equals(item.tab, "MEME"))) {
                // Assigned before the item is added, so items.size is the position the entry will
                // take. For config entries EMOJI, OTHER, MEME(selected), the MEME entry has index
                // 2 but selectedIndex becomes 1.
                selectedIndex = items.size
            }
            if (StringUtils.equals(item.tab, "EMOJI")) {
                val title = item.title ?: "Emoji"
                val preview = item.preview ?: ""
                // The emoji page receives the dialog's own arguments, and a pick is forwarded to
                // emojiListener before the dialog closes.
                val fragment = StickerPickerFragment().apply {
                    arguments = this@EmojiMemeDialog.arguments
                    setOnStickerSelected {
                        emojiListener?.onStickerSelected(it)
                        dismiss()
                    }
                }
                items.add(
                    PagerItem(title, preview, fragment)
                )
            } else if (StringUtils.equals(item.tab, "MEME")) {
                val title = item.title ?: "Meme"
                val preview = item.preview ?: ""

                val fragment =  MakerMemeFragment()
                val fragmentArguments = Bundle()
                Logger.d(tag, "position = $index tag = ${item.tag}")
                // The only data the meme page gets is the config entry's tag under meme_tag, set
                // before the page is added.
                fragmentArguments.putString(
                    "meme_tag", item.tag
                )
                fragment.arguments = fragmentArguments
                fragment.setOnMemeSelected { dataItem ->
                    memeListener?.onMemeSelected(dataItem)
                    dismiss()
                }
                items.add(
                    PagerItem(title, preview, fragment)
                )
            }
        }
        return items
    }


    private fun setupPager() {
        val items = buildTabs()
        getBinding().viewPager.registerOnPageChangeCallback(TabPageChangeCallback(items))
        getBinding().viewPager.adapter = TabPagerAdapter(this, items)

        // Tab views are inflated without a parent and show only the matching item's preview image.
        // Items is the same list given to the adapter, so positions line up.
        TabLayoutMediator(getBinding().tabLayout, getBinding().viewPager) { tab, position ->
            val view = LayoutInflater.from(context).inflate(
                R.layout.anim_maker_emoji_custom_tab, null, false
            )
            val imageView = view.findViewById<ImageView>(R.id.image_view)
            ImageLoader.loadImage(imageView, items[position].preview)
            tab.customView = view
        }.attach()

        val tabs = getBinding().tabLayout
        // Jumps to the flagged page without animation. This runs after the adapter is set, because
        // before that the pager has no pages to select.
        getBinding().viewPager.setCurrentItem(selectedIndex, false)
        // Posted so it runs after the tabs are laid out and their custom views have a measured
        // height.
        getBinding().tabLayout.post {
            val size = getBinding().tabLayout.tabCount
            for (index in 0 until size) {
                val tab = tabs.getTabAt(index) ?: continue
                // Each tab becomes square using its custom view's height, falling back to 48 dp
                // only when there is no custom view. The tab view gets 2 dp extra on each side, so
                // at density 3 a 120 px custom view makes a 132 px wide tab.
                val tabSize = tab.customView?.height ?: DensityUtils.dpToPx(48.0f)

                tab.customView?.apply {
                    val lp = layoutParams
                    lp?.width = tabSize
                    layoutParams = lp
                }

                val tabView = tab.view
                tabView.apply {
                    val lp = layoutParams
                    lp.width = tabSize + DensityUtils.dpToPx(2.0f) * 2
                    layoutParams = lp
                }

                tab.customView?.apply {
                    setPadding(
                        0, 0, 0, 0
                    )
                }
            }
        }
    }

    interface StickerSelectListener {
        fun onStickerSelected(sticker: StickerBitmap)
    }

    interface MemeSelectListener {
        fun onMemeSelected(item: MakerMemeEntity)
    }

    companion object {
        /**
         * Reads the tab list from the ConfigLoader singleton; only the lazy tabs property calls
         * it.
         */
        private fun loadTabs(): List<MakerEmojiMemeTab> {
            return ConfigLoader.instance.getMakerEmojiMemeList()
        }
    }
}
