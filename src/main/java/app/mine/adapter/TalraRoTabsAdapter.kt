/*
 * Feeds a ViewPager2 one page per MineTab, with the page count taken from the list size and each
 * page being the fragment held by the tab at that position.
 */
package app.mine.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.tab.MineTab

class TalraRoTabsAdapter(fragment: Fragment, private val tabs: List<MineTab>) :
    FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return tabs[position].fragment
    }

    override fun getItemCount(): Int = tabs.size
}
