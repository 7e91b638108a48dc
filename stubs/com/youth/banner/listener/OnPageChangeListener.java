// Stand-in for com.youth.banner.listener.OnPageChangeListener (youth banner, served only as an AAR).
package com.youth.banner.listener;

public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
