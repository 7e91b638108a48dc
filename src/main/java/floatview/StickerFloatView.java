/*
 * A floating panel that previews up to three stickers with a count line, slides in and out
 * horizontally, and can be dragged vertically. Touches on the content layout drive it. A drag
 * slides the panel fully in and moves it within fixed vertical bounds. Lifting the finger
 * schedules a hide three seconds later and runs the click runnable after a short press. The
 * animating flag, cleared by ShowAnimatorListener or by hide, lets only one show animation start
 * at a time.
 */
package floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.CollectionUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.UriUtils;

import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import logging.Stopwatch;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerFloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Three slots, filled in order by setStickers from the first three list entries.
     */
    private ImageView[] stickerViews;
    private TextView descText;
    private View contentLayout;
    private View makerButton;

    /**
     * Distance between the finger's raw Y and the panel's translation at press time, so the panel
     * moves with the finger without jumping to it.
     */
    private float touchOffsetY;
    private AtomicBoolean animating = new AtomicBoolean(false);
    private Runnable clickRunnable;
    /**
     * Measures each press so that ACTION_UP can tell a short tap from a longer drag.
     */
    private Stopwatch touchTracker;

    /**
     * The most recent runnable scheduled by postDelayedAction, kept so that it can be cancelled.
     */
    private Runnable pendingAction;

    public StickerFloatView(Context context) {
        super(context);
        stickerViews = new ImageView[3];
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_float_view, this);
        contentLayout = findViewById(R.id.content_layout);
        descText = findViewById(R.id.sticker_desc);
        makerButton = findViewById(R.id.maker_btn);
        stickerViews[0] = findViewById(R.id.sticker_1);
        stickerViews[1] = findViewById(R.id.sticker_2);
        stickerViews[2] = findViewById(R.id.sticker_3);
        contentLayout.setOnTouchListener(this);
    }


    private void show() {
        // A call made while a show animation is running returns here, so a stream of move events
        // starts only one animation.
        if (!animating.compareAndSet(false, true)) {
            return;
        }

        // Slides from the current horizontal offset back to 0, the fully shown position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
        animator.setDuration(300);
        animator.addListener(new ShowAnimatorListener(this));
        animator.start();
    }

    private void hide() {
        // The flag is cleared at once, so a later show is not blocked while this hide runs.
        animating.set(false);
        // Moves the panel right by the description text's width as measured when hide runs; before
        // layout that width is 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), getTextWidth());
        animator.setDuration(300);
        animator.start();
    }

    public void showDelayed() {
        // Posting defers show until the current event has been handled on the view's thread.
        post(() -> show());
    }

    public int getTextWidth() {
        return descText.getWidth();
    }

    public void setStickers(List<String> stickers) {

        // With no stickers, only the maker button and its prompt are shown, and the three image
        // views are hidden.
        if (CollectionUtils.isNullOrEmpty(stickers)) {
            for (ImageView sticker : stickerViews) {
                sticker.setVisibility(View.GONE);
            }
            makerButton.setVisibility(View.VISIBLE);
            descText.setText(R.string.make_pack_btn);
            return;
        }
        makerButton.setVisibility(View.GONE);

        for (int i = 0; i < stickerViews.length; i++) {
            ImageView sticker = stickerViews[i];
            // A slot beyond the list or holding an empty name is hidden together with its parent,
            // so fewer than three stickers leave no empty frames.
            if (stickers.size() <= i || StringUtils.isEmpty(stickers.get(i))) {
                sticker.setVisibility(View.GONE);
                ((View) sticker.getParent()).setVisibility(View.GONE);
                continue;
            }
            String stickerName = stickers.get(i);
            sticker.setVisibility(View.VISIBLE);
            ((View) sticker.getParent()).setVisibility(View.VISIBLE);
            Uri fileUri;
            // Paths in local storage load straight from the file; any other name is resolved
            // through StickerPackLoader.
            if (UriUtils.isLocalStoragePath(stickerName)) {
                fileUri = Uri.fromFile(new File(stickerName));
            } else {
                fileUri = StickerPackLoader.getStickerFileUri(stickerName);
            }
            ViewGroup.LayoutParams params = sticker.getLayoutParams();
            // Each image is requested at the width and height that its slot's layout params
            // declare.
            ImageLoader.loadImage(stickerViews[i], fileUri, params.width, params.height, i == 0, null, R.color.colorAccent);
        }

        // The count covers the whole list, not only the three shown: 45 entries read "30+", and 12
        // read "12".
        String countText = stickers.size() > 30 ? "30+" : String.valueOf(stickers.size());
        descText.setText(getResources().getString(R.string.sticker_float_desc, countText));
    }

    public void postDelayedAction(Runnable runnable, long delay) {
        // Only one delayed action is pending at a time; scheduling a new one first cancels the
        // previous one.
        cancelPending();
        pendingAction = runnable;
        postDelayed(runnable, delay);
    }

    public void hideDelayed() {
        post(() -> hide());
    }

    public void cancelPending() {
        if (pendingAction != null) {
            removeCallbacks(pendingAction);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            //用户按下
            case MotionEvent.ACTION_DOWN:
                // For example, a press at raw Y 500 with a translation of 100 stores 400.
                touchOffsetY = event.getRawY() - getTranslationY();
                touchTracker = new Stopwatch();
                touchTracker.start();
                break;
            //用户移动
            case MotionEvent.ACTION_MOVE:
                // Any drag slides the panel fully in; repeated posts are absorbed by the animating
                // flag in show.
                showDelayed();
                float translationY = event.getRawY() - touchOffsetY;
                //设置上下界限
                if (translationY < DensityUtils.dpToPx(300) && translationY > DensityUtils.dpToPx(-40)) {
                    // Positions outside the open range from -40dp to 300dp are dropped, so the
                    // panel stays at the last accepted spot. With an offset of 400 and raw Y 600,
                    // it moves to 200 px, provided 200 px is below 300dp.
                    setTranslationY(translationY);
                }
                break;
            //用户抬起
            case MotionEvent.ACTION_UP:
                // Every release, whether tap or drag, schedules a hide 3000 ms later through
                // hideDelayed and replaces any earlier pending action.
                postDelayedAction(this::hideDelayed, 3000);
                // A press shorter than the 200000000 threshold on touchTracker counts as a tap; a
                // longer press only ends the drag.
                if (clickRunnable != null && touchTracker.elapsed() < 200000000) {
                    clickRunnable.run();
                }
                break;
        }
        // Returning true consumes every event, which keeps the rest of each gesture coming to this
        // listener.
        return true;
    }


    /**
     * The runnable is run from onTouch when a short press ends.
     */
    public void setClickRunnable(Runnable r) {
        clickRunnable = r;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Click listeners go to the content layout, the same view whose touches onTouch handles.
        contentLayout.setOnClickListener(l);
    }

    /**
     * Clears the animating flag once a show animation ends, so the next show can start.
     */
    class ShowAnimatorListener extends AnimatorListenerAdapter {
        final StickerFloatView stickerView;

        ShowAnimatorListener(StickerFloatView stickerView) {
            this.stickerView = stickerView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            getAnimatingFlag(stickerView).set(false);
        }
    }

    /**
     * Static accessor that lets the listener reach the private animating flag.
     */
    static AtomicBoolean getAnimatingFlag(StickerFloatView stickerView) {
        return stickerView.animating;
    }
}
