/*
 * Delayed task that collapses the given fragment's coordinator layout, reached through
 * StickerChooseFragment.getParentLayout, whenever its callback runs.
 */
package app.minovan;

import com.calrolin.common.utils.ThreadUtils;

class ScrollResetCallback extends ThreadUtils.DelayedTask {
    final StickerChooseFragment fragment;

    ScrollResetCallback(StickerChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(Exception e) {
        StickerChooseFragment.getParentLayout(fragment).collapse();
    }
}
