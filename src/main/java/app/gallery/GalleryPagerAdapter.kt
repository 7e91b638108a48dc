/*
 * Serves a fixed list of prebuilt fragment instances to a ViewPager2, one page per entry, in list
 * order.
 */
package app.gallery

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class GalleryPagerAdapter(parent: Fragment, private val fragments: List<Fragment>) :
    FragmentStateAdapter(parent) {


    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the same stored instance for a position on every call.
        return fragments[position]
    }
}
