// Stand-in for androidx.swiperefreshlayout (not served here): the members the app calls, doing the real work.
// Its content child fills it; pulling down past a threshold while the content is at its top (or a
// setRefreshing(true) call) shows a spinning arc at the top; a pull released there calls the listener.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColors = {Color.BLACK};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private final float mTrigger;
    private float mDownY;
    private float mPull;
    private boolean mBeingDragged;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 64 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshing == refreshing) return;
        mRefreshing = refreshing;
        mPull = 0;
        invalidate();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) colors[i] = getResources().getColor(colorResIds[i], getContext().getTheme());
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) mColors = colors.clone();
        invalidate();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) return child;
        }
        return null;
    }

    public boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is laid out at full size here. The library lays out only its target
            // content view plus its own spinner view.
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) mBeingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mPull = Math.max(0, ev.getY() - mDownY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // mPull is the raw finger distance, so 64dp of travel triggers a refresh. The
                // library first halves the finger distance (a drag rate of 0.5) before comparing
                // it with its 64dp trigger distance, so it needs about twice the travel.
                boolean trigger = mPull >= mTrigger;
                mPull = 0;
                mBeingDragged = false;
                if (trigger) {
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPull = 0;
                mBeingDragged = false;
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) return;
        float d = getResources().getDisplayMetrics().density;
        float radius = 12 * d;
        float cy = (mRefreshing ? 32 * d : Math.min(mPull, mTrigger) / 2);
        float cx = getWidth() / 2f;
        // Only the first scheme color is ever used. The library's spinner cycles through all of
        // them.
        mPaint.setColor(mColors[0]);
        float sweep = mRefreshing ? 270 : 270 * Math.min(1f, mPull / mTrigger);
        // A plain stroked arc is drawn over the content, with no animation. The library instead
        // shows a circular spinner view that slides in, rotates while refreshing and scales out.
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90, sweep, false, mPaint);
    }
}
