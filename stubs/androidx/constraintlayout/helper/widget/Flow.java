// Stand-in for androidx.constraintlayout (not served here): the members the app calls, doing the real work.
// Lays the views it refers to out in rows inside its own bounds (wrapping to a new row when one is full),
// spreading each row across the width; the Flow itself is placed by its constraints like any child.
package androidx.constraintlayout.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * Unlike the library's Flow, this stub reads only flow_horizontalGap and flow_verticalGap and
 * ignores flow_wrapMode, the styles, biases and alignment; it wraps to a new row whenever the next
 * view would pass the width, whereas the library's default wrap mode of none keeps every view in
 * one row.
 */
public class Flow extends ConstraintHelper {
    private int mHorizontalGap, mVerticalGap;
    private int mFlowWidth, mFlowHeight;
    private final ArrayList<int[]> mFrames = new ArrayList<>();

    public Flow(Context context) {
        this(context, null);
    }

    public Flow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Flow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("flow_horizontalGap".equals(name)) mHorizontalGap = px(attrs, i);
                else if ("flow_verticalGap".equals(name)) mVerticalGap = px(attrs, i);
            }
        }
    }

    private int px(AttributeSet attrs, int i) {
        int res = attrs.getAttributeResourceValue(i, 0);
        if (res != 0) return getResources().getDimensionPixelSize(res);
        String v = attrs.getAttributeValue(i);
        try {
            // Any unit suffix other than px is scaled by density alone, so sp values ignore the
            // font scale the library would apply.
            float f = Float.parseFloat(v.replaceAll("[a-z]+$", ""));
            return Math.round(v.endsWith("px") ? f : f * getResources().getDisplayMetrics().density);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Measures the referenced views and arranges them in rows no wider than maxWidth (-1: one row). */
    public void measureFlow(ConstraintLayout container, int maxWidth) {
        mFrames.clear();
        int x = 0, y = 0, rowHeight = 0, width = 0;
        ArrayList<View> row = new ArrayList<>();
        for (int id : getReferencedIds()) {
            View v = container.findViewById(id);
            if (v == null || v.getVisibility() == View.GONE) continue;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : maxWidth > 0 ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(ws, hs);
            if (!row.isEmpty() && maxWidth > 0 && x + mHorizontalGap + v.getMeasuredWidth() > maxWidth) {
                y += rowHeight + mVerticalGap;
                x = 0;
                rowHeight = 0;
                row.clear();
            }
            if (!row.isEmpty()) x += mHorizontalGap;
            mFrames.add(new int[] {id, x, y});
            row.add(v);
            x += v.getMeasuredWidth();
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, v.getMeasuredHeight());
        }
        mFlowWidth = width;
        mFlowHeight = y + rowHeight;
        setMeasuredDimension(mFlowWidth, mFlowHeight);
    }

    public int flowHeight() {
        return mFlowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mFlowWidth, widthMeasureSpec), resolveSize(mFlowHeight, heightMeasureSpec));
    }

    /** Places the referenced views; each row is spread across the Flow's width. */
    public void layoutReferenced(ConstraintLayout container, int left, int top) {
        int width = getWidth();
        int i = 0;
        while (i < mFrames.size()) {
            int j = i;
            int rowY = mFrames.get(i)[2], used = 0, rowHeight = 0;
            while (j < mFrames.size() && mFrames.get(j)[2] == rowY) {
                View v = container.findViewById(mFrames.get(j)[0]);
                used += v.getMeasuredWidth();
                rowHeight = Math.max(rowHeight, v.getMeasuredHeight());
                j++;
            }
            int n = j - i;
            float gap = Math.max(mHorizontalGap, (width - used) / (float) (n + 1));
            float x = left + (width - used - gap * (n - 1)) / 2f;
            for (int k = i; k < j; k++) {
                View v = container.findViewById(mFrames.get(k)[0]);
                int vy = top + rowY + (rowHeight - v.getMeasuredHeight()) / 2;
                v.layout(Math.round(x), vy, Math.round(x) + v.getMeasuredWidth(), vy + v.getMeasuredHeight());
                x += v.getMeasuredWidth() + gap;
            }
            i = j;
        }
    }
}
