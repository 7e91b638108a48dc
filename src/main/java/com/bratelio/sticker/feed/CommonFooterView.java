/*
 * Builds, in code, a centered horizontal row holding an indeterminate spinner and a text label.
 * setState maps a numeric state to the label text and to the visibility of each part. setAutoLoad
 * and setNoMore re-apply the current state so a changed flag shows at once. autoLoad is only
 * stored and reported back.
 */
package com.bratelio.sticker.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The paging footer: shows the list's footer state (1 end / Pro offer, 2 loading, 3 no more, 4 more
 * to load, 5 no network; 0 hidden).
 */
public class CommonFooterView extends LinearLayout {

    private final ProgressBar progress;
    private final TextView text;
    private boolean autoLoad = true;
    private boolean showNoMore = true;
    private int state;

    public CommonFooterView(Context context) {
        this(context, null);
    }

    public CommonFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels, used for padding and, doubled, for the spinner's size. At
        // density 2 this gives 24px padding and a 48px spinner.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        text = new TextView(context);
        text.setPadding(pad, 0, pad, 0);
        addView(progress, new LayoutParams(pad * 2, pad * 2));
        addView(text);
        // Starts in state 0, with the spinner and text gone and the row invisible.
        setState(0);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        setState(state);
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    /** Whether the "no more" state shows a line (else the footer stays empty). */
    public void setNoMore(boolean show) {
        this.showNoMore = show;
        setState(state);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Only state 2 shows the spinner.
        boolean loading = state == 2;
        progress.setVisibility(loading ? VISIBLE : GONE);
        String label;
        switch (state) {
            case 1:
                label = "More";
                break;
            case 2:
                label = "Loading…";
                break;
            case 3:
                // With showNoMore off, state 3 has no text, but the row stays visible and keeps
                // its padding.
                label = showNoMore ? "No more" : "";
                break;
            case 4:
                label = "Tap to load more";
                break;
            case 5:
                label = "No network, tap to retry";
                break;
            default:
                label = "";
        }
        text.setText(label);
        // An empty label is hidden so it takes no space beside the spinner.
        text.setVisibility(label.isEmpty() ? GONE : VISIBLE);
        // State 0 uses INVISIBLE rather than GONE, so the row keeps its size. Every other state,
        // unknown ones included, shows the row even when it has no text.
        setVisibility(state == 0 ? INVISIBLE : VISIBLE);
    }
}
