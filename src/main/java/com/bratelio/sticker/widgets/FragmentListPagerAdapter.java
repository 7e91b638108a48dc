/*
 * Adapts a fixed list of fragments, copied once at construction, to a view pager whose pages are
 * kept and resumed only while visible. Tab titles come from each page's BaseFragment tag or title.
 */
package com.bratelio.sticker.widgets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    /**
     * Raw list: elements must be Fragment for getItem and BaseFragment for getPageTitle, or the
     * casts throw ClassCastException.
     */
    private final List fragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fm, List fragmentList) {
        // Only the visible page is resumed.
        this(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
    }

    private FragmentListPagerAdapter(FragmentManager fm, int behavior, List fragmentList) {
        super(fm, behavior);
        // Copies the entries, so later changes to the caller's list do not change the pages.
        this.fragments.addAll(fragmentList);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment no longer held makes the pager drop its page; a held one reports its first
        // index, so duplicates all map to the earliest position.
        if (!fragments.contains(object)) {
            return POSITION_NONE;
        }
        return fragments.indexOf(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BaseFragment baseFragment = (BaseFragment) fragments.get(position);
        String tag2 = baseFragment.getTag2();
        // Pages that were given only a title (the home tabs) show that.
        return tag2 != null ? tag2 : baseFragment.getTitle();
    }
}
