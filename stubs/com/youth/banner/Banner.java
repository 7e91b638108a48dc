// Stand-in for com.youth.banner.Banner (youth banner, served only as an AAR): a ViewPager2 of its adapter's pages
// that, while auto-looping and started, moves to the next page (wrapping round) every loop time.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.listener.OnPageChangeListener;

public class Banner extends FrameLayout {
    private final ViewPager2 pager;
    private boolean autoLoop = true;
    private long loopTime = 3000;
    private boolean started;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = pager.getAdapter();
            if (!started || !autoLoop || adapter == null || adapter.getItemCount() <= 1) {
                return;
            }
            // Wraps from the last page straight back to the first, whereas the library loops
            // endlessly through extra boundary pages.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getItemCount());
            postDelayed(this, loopTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        return this;
    }

    public Banner isAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
        return this;
    }

    public Banner setLoopTime(long loopTime) {
        this.loopTime = loopTime;
        return this;
    }

    public Banner start() {
        stop();
        if (autoLoop) {
            started = true;
            postDelayed(next, loopTime);
        }
        return this;
    }

    public Banner stop() {
        started = false;
        removeCallbacks(next);
        return this;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public Banner addOnPageChangeListener(OnPageChangeListener listener) {
        // Positions reach the listener exactly as ViewPager2 reports them; they match data indices
        // only because no loop pages are added.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
