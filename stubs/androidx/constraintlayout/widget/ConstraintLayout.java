// Stand-in for androidx.constraintlayout (not served here): the members the app calls, doing the real work.
// A simple constraint solver: each side of a child is anchored to the parent or a sibling (app:layout_constraint*
// attributes), with margins, bias, 0dp (match constraint) sizes, percent sizes, dimension ratios, chains
// (spread, spread_inside, packed, weights), guidelines, groups and flows.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.helper.widget.Flow;

import java.util.ArrayList;

/**
 * Positions come from an axis-by-axis pass over each child's parsed anchors, not from the
 * library's linear system. Attributes this stub does not parse, such as layout_constraintWidth_min
 * and _max, layout_constraintHeight_min and _max and the circle constraints, have no effect here.
 */
public class ConstraintLayout extends ViewGroup {
    static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int UNKNOWN = Integer.MIN_VALUE, NONE = Integer.MIN_VALUE + 1;

    private final SparseArray<View> mById = new SparseArray<>();
    private final ArrayList<View> mKids = new ArrayList<>();

    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public void setMinHeight(int value) {
        setMinimumHeight(value);
        requestLayout();
    }

    public void setMinWidth(int value) {
        setMinimumWidth(value);
        requestLayout();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    // ---------------------------------------------------------------- measure

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        mById.clear();
        mKids.clear();
        ArrayList<Flow> flows = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() != View.NO_ID) mById.put(child.getId(), child);
            if (child instanceof ConstraintHelper) ((ConstraintHelper) child).updatePreLayout(this);
            if (child instanceof Flow) flows.add((Flow) child);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ConstraintHelper && !(child instanceof Flow)) continue;
            boolean inFlow = false;
            for (Flow f : flows) inFlow |= f.references(child.getId());
            if (!inFlow) mKids.add(child);
        }
        int wMode = MeasureSpec.getMode(widthSpec), hMode = MeasureSpec.getMode(heightSpec);
        int wSize = MeasureSpec.getSize(widthSpec), hSize = MeasureSpec.getSize(heightSpec);
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int availW = wMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, wSize - padW);
        int availH = hMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, hSize - padH);

        for (View child : mKids) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.parse();
            if (child instanceof Flow) {
                ((Flow) child).measureFlow(this, availW);
            } else if (child.getVisibility() != GONE && !(child instanceof Guideline)) {
                int ws = childSpec(lp.width, lp.leftMargin + lp.rightMargin, availW, lp.matchConstraintPercentWidth);
                int hs = childSpec(lp.height, lp.topMargin + lp.bottomMargin, availH, lp.matchConstraintPercentHeight);
                // A width-from-height ratio is applied only when the height is not 0dp. With both
                // sides at 0dp, a W ratio is ignored and the width fills its constraints, whereas
                // the library derives that width from the height.
                if (lp.mRatio > 0 && lp.mRatioAxis == 0 && lp.height != 0 && lp.width == 0) {
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hs);
                    ws = MeasureSpec.makeMeasureSpec(Math.round(child.getMeasuredHeight() * lp.mRatio), MeasureSpec.EXACTLY);
                } else if (lp.mRatio > 0 && lp.mRatioAxis == 1 && lp.height == 0 && lp.width > 0) {
                    hs = MeasureSpec.makeMeasureSpec(Math.round(lp.width / lp.mRatio), MeasureSpec.EXACTLY);
                }
                child.measure(ws, hs);
            }
            lp.mSize[0] = sizeOf(child, 0);
            lp.mSize[1] = sizeOf(child, 1);
        }

        int width = solveAxis(0, wMode, wSize, padW);
        // the heights follow the widths the constraints gave
        for (View child : mKids) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == GONE || child instanceof Guideline) continue;
            int w = lp.mPos[0][1] - lp.mPos[0][0];
            int hs;
            if (lp.height == 0 && lp.mRatio > 0 && lp.mRatioAxis == 1) {
                hs = MeasureSpec.makeMeasureSpec(Math.round(w / lp.mRatio), MeasureSpec.EXACTLY);
                lp.mRatioFixed = true;
            } else {
                hs = childSpec(lp.height, lp.topMargin + lp.bottomMargin, availH, lp.matchConstraintPercentHeight);
            }
            if (child instanceof Flow) {
                ((Flow) child).measureFlow(this, w);
                hs = lp.height > 0 ? hs : MeasureSpec.makeMeasureSpec(((Flow) child).flowHeight(), MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY), hs);
            lp.mSize[1] = sizeOf(child, 1);
        }
        int height = solveAxis(1, hMode, hSize, padH);
        for (View child : mKids) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.mRatioFixed = false;
            if (child.getVisibility() == GONE || child instanceof Guideline) continue;
            int w = lp.mPos[0][1] - lp.mPos[0][0], h = lp.mPos[1][1] - lp.mPos[1][0];
            if (child.getMeasuredWidth() != w || child.getMeasuredHeight() != h) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    private static int childSpec(int dim, int margins, int avail, float percent) {
        if (dim > 0) return MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY);
        if (avail < 0) return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int room = Math.max(0, avail - margins);
        if (dim == 0 && percent > 0) return MeasureSpec.makeMeasureSpec(Math.round(avail * percent), MeasureSpec.EXACTLY);
        if (dim == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(room, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(room, MeasureSpec.AT_MOST);
    }

    private static int sizeOf(View child, int ax) {
        if (child.getVisibility() == GONE || child instanceof Guideline) return 0;
        return ax == 0 ? child.getMeasuredWidth() : child.getMeasuredHeight();
    }

    /** Solves one axis and returns the parent's size along it. */
    private int solveAxis(int ax, int mode, int specSize, int pad) {
        if (mode == MeasureSpec.EXACTLY) {
            solve(ax, specSize);
            return specSize;
        }
        solve(ax, mode == MeasureSpec.AT_MOST ? specSize : 1 << 20);
        int content = pad;
        int pad0 = ax == 0 ? getPaddingLeft() : getPaddingTop();
        for (View child : mKids) {
            if (child instanceof Guideline) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int m1 = child.getVisibility() == GONE ? 0 : lp.margin(ax * 2 + 1);
            int need;
            if (lp.mTarget[ax * 2 + 1] == LayoutParams.PARENT_ID) {
                int v0 = anchor(lp, ax * 2, pad0, pad0);
                int start = (v0 == UNKNOWN || v0 == NONE ? pad0 : v0) + margin(child, ax * 2);
                need = start + (child.getVisibility() == GONE ? 0 : lp.mSize[ax]) + m1;
            } else {
                need = lp.mPos[ax][1] + m1;
            }
            content = Math.max(content, need + (pad - pad0));
        }
        content = Math.max(content, ax == 0 ? getMinimumWidth() : getMinimumHeight());
        int size = mode == MeasureSpec.AT_MOST ? Math.min(content, specSize) : content;
        solve(ax, size);
        return size;
    }

    private void solve(int ax, int parentSize) {
        int lo = ax == 0 ? getPaddingLeft() : getPaddingTop();
        int hi = parentSize - (ax == 0 ? getPaddingRight() : getPaddingBottom());
        for (View child : mKids) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.mResolved[ax] = false;
            if (child instanceof Guideline) {
                Guideline g = (Guideline) child;
                if (g.isVertical() == (ax == 0)) {
                    int p = lp.guideBegin >= 0 ? lp.guideBegin : lp.guideEnd >= 0 ? parentSize - lp.guideEnd
                            : Math.round(parentSize * Math.max(0f, lp.guidePercent));
                    lp.mPos[ax][0] = lp.mPos[ax][1] = p;
                } else {
                    lp.mPos[ax][0] = 0;
                    lp.mPos[ax][1] = parentSize;
                }
                lp.mResolved[ax] = true;
            }
        }
        for (int pass = 0; pass <= mKids.size() + 1; pass++) {
            boolean progress = false, all = true;
            for (View child : mKids) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.mResolved[ax]) continue;
                if (resolveSingle(child, ax, lo, hi)) progress = true;
                else all = false;
            }
            if (all) return;
            for (View child : mKids) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (!lp.mResolved[ax] && resolveChain(child, ax, lo, hi)) progress = true;
            }
            if (!progress) break;
        }
        for (View child : mKids) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.mResolved[ax]) continue;
            int v0 = anchor(lp, ax * 2, lo, hi);
            lp.mPos[ax][0] = (v0 == UNKNOWN || v0 == NONE ? lo : v0) + margin(child, ax * 2);
            lp.mPos[ax][1] = lp.mPos[ax][0] + size(child, ax, 0);
            lp.mResolved[ax] = true;
        }
    }

    private int anchor(LayoutParams lp, int side, int lo, int hi) {
        int t = lp.mTarget[side];
        if (t == LayoutParams.UNSET) return NONE;
        if (t == LayoutParams.PARENT_ID) return lp.mTargetSide[side] == 0 ? lo : hi;
        View target = mById.get(t);
        // A constraint to a view outside the solved children counts as no constraint, so that side
        // falls back to the padding edge. This covers views placed by a Flow and any non-Flow
        // ConstraintHelper, such as a barrier, which the library can anchor to.
        if (target == null || !mKids.contains(target)) {
            return target == null ? NONE : NONE;
        }
        LayoutParams tl = (LayoutParams) target.getLayoutParams();
        int ax = side / 2;
        return tl.mResolved[ax] ? tl.mPos[ax][lp.mTargetSide[side]] : UNKNOWN;
    }

    private int margin(View child, int side) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (child.getVisibility() == GONE) return 0;
        int t = lp.mTarget[side];
        if (t != LayoutParams.UNSET && t != LayoutParams.PARENT_ID) {
            View target = mById.get(t);
            if (target != null && target.getVisibility() == GONE && lp.mGoneMargin[side] != LayoutParams.UNSET) {
                return lp.mGoneMargin[side];
            }
        }
        return lp.margin(side);
    }

    /** The child's size along ax when it does not fill between its anchors (room: the space it may take). */
    private int size(View child, int ax, int room) {
        if (child.getVisibility() == GONE) return 0;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.mSize[ax];
    }

    private boolean fills(View child, int ax) {
        if (child.getVisibility() == GONE || child instanceof Guideline) return false;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int dim = ax == 0 ? lp.width : lp.height;
        float percent = ax == 0 ? lp.matchConstraintPercentWidth : lp.matchConstraintPercentHeight;
        if (dim != 0 || percent > 0) return false;
        if (lp.mRatio > 0 && lp.mRatioAxis == ax && (ax == 0 ? lp.height != 0 : lp.mRatioFixed)) return false;
        return !(ax == 1 && lp.mRatioFixed);
    }

    private boolean resolveSingle(View child, int ax, int lo, int hi) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int v0 = anchor(lp, ax * 2, lo, hi), v1 = anchor(lp, ax * 2 + 1, lo, hi);
        if (v0 == UNKNOWN || v1 == UNKNOWN) return false;
        if (chainNext(child, ax) != null || chainPrev(child, ax) != null) return false;
        int m0 = margin(child, ax * 2), m1 = margin(child, ax * 2 + 1);
        int start, end;
        if (v0 != NONE && v1 != NONE) {
            if (fills(child, ax)) {
                start = v0 + m0;
                end = Math.max(start, v1 - m1);
            } else {
                int s = size(child, ax, v1 - v0 - m0 - m1);
                if (ax == 0 ? lp.constrainedWidth : lp.constrainedHeight) s = Math.max(0, Math.min(s, v1 - v0 - m0 - m1));
                float bias = ax == 0 ? lp.horizontalBias : lp.verticalBias;
                start = v0 + m0 + Math.round(bias * (v1 - v0 - m0 - m1 - s));
                end = start + s;
            }
        } else if (v1 != NONE) {
            end = v1 - m1;
            start = end - size(child, ax, 0);
        } else {
            start = (v0 != NONE ? v0 : lo) + m0;
            end = start + size(child, ax, 0);
        }
        lp.mPos[ax][0] = start;
        lp.mPos[ax][1] = end;
        lp.mResolved[ax] = true;
        return true;
    }

    /** The sibling this child's end side is chained to (that sibling's start side points back), if any. */
    private View chainNext(View child, int ax) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int t = lp.mTarget[ax * 2 + 1];
        if (t == LayoutParams.UNSET || t == LayoutParams.PARENT_ID || lp.mTargetSide[ax * 2 + 1] != 0) return null;
        View next = mById.get(t);
        if (next == null || !mKids.contains(next) || next instanceof Guideline) return null;
        LayoutParams nl = (LayoutParams) next.getLayoutParams();
        return nl.mTarget[ax * 2] == child.getId() && nl.mTargetSide[ax * 2] == 1 ? next : null;
    }

    private View chainPrev(View child, int ax) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int t = lp.mTarget[ax * 2];
        if (t == LayoutParams.UNSET || t == LayoutParams.PARENT_ID || lp.mTargetSide[ax * 2] != 1) return null;
        View prev = mById.get(t);
        if (prev == null || !mKids.contains(prev) || prev instanceof Guideline) return null;
        return chainNext(prev, ax) == child ? prev : null;
    }

    private boolean resolveChain(View head, int ax, int lo, int hi) {
        if (chainPrev(head, ax) != null || chainNext(head, ax) == null) return false;
        ArrayList<View> chain = new ArrayList<>();
        for (View v = head; v != null && !chain.contains(v); v = chainNext(v, ax)) chain.add(v);
        View tail = chain.get(chain.size() - 1);
        LayoutParams hl = (LayoutParams) head.getLayoutParams();
        int a = anchor(hl, ax * 2, lo, hi);
        int b = anchor((LayoutParams) tail.getLayoutParams(), ax * 2 + 1, lo, hi);
        if (a == UNKNOWN || b == UNKNOWN) return false;
        if (a == NONE) a = lo;
        if (b == NONE) b = hi;
        int fixed = 0, visible = 0;
        float weights = 0;
        ArrayList<View> flex = new ArrayList<>();
        for (View v : chain) {
            fixed += margin(v, ax * 2) + margin(v, ax * 2 + 1);
            if (v.getVisibility() == GONE) continue;
            visible++;
            if (fills(v, ax)) {
                flex.add(v);
                LayoutParams vl = (LayoutParams) v.getLayoutParams();
                float w = ax == 0 ? vl.horizontalWeight : vl.verticalWeight;
                weights += w > 0 ? w : 1;
            } else {
                fixed += size(v, ax, 0);
            }
        }
        int free = b - a - fixed;
        int style = ax == 0 ? hl.horizontalChainStyle : hl.verticalChainStyle;
        float gapBefore = 0, gap = 0;
        if (flex.isEmpty() && visible > 0) {
            if (style == LayoutParams.CHAIN_PACKED) {
                gapBefore = (ax == 0 ? hl.horizontalBias : hl.verticalBias) * free;
            } else if (style == LayoutParams.CHAIN_SPREAD_INSIDE && visible > 1) {
                gap = free / (float) (visible - 1);
            } else {
                gap = gapBefore = free / (float) (visible + 1);
            }
        }
        float p = a + gapBefore;
        boolean first = true;
        for (View v : chain) {
            LayoutParams vl = (LayoutParams) v.getLayoutParams();
            if (v.getVisibility() != GONE && !first) p += gap;
            p += margin(v, ax * 2);
            int s;
            if (flex.contains(v)) {
                float w = ax == 0 ? vl.horizontalWeight : vl.verticalWeight;
                s = Math.max(0, Math.round(free * (w > 0 ? w : 1) / weights));
            } else {
                s = size(v, ax, 0);
            }
            vl.mPos[ax][0] = Math.round(p);
            vl.mPos[ax][1] = Math.round(p) + s;
            vl.mResolved[ax] = true;
            p += s + margin(v, ax * 2 + 1);
            if (v.getVisibility() != GONE) first = false;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (View child : mKids) {
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.mPos[0][0], lp.mPos[1][0], lp.mPos[0][1], lp.mPos[1][1]);
            if (child instanceof Flow) ((Flow) child).layoutReferenced(this, lp.mPos[0][0], lp.mPos[1][0]);
        }
    }

    View viewById(int id) {
        return findViewById(id);
    }

    // ---------------------------------------------------------------- attribute helpers

    static int resolveId(AttributeSet attrs, int index) {
        int id = attrs.getAttributeResourceValue(index, 0);
        if (id != 0) return id;
        String value = attrs.getAttributeValue(index);
        if (value == null || "parent".equals(value) || "0".equals(value)) return LayoutParams.PARENT_ID;
        return LayoutParams.UNSET;
    }

    static int dimension(Context c, AttributeSet attrs, int index) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            try {
                return c.getResources().getDimensionPixelSize(res);
            } catch (RuntimeException ignored) {
                // not a dimension resource
            }
        }
        String v = attrs.getAttributeValue(index);
        if (v == null) return 0;
        v = v.trim();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        String[][] units = {{"dip", "1"}, {"dp", "1"}, {"sp", "2"}, {"px", "0"}};
        for (String[] u : units) {
            if (v.endsWith(u[0])) {
                unit = Integer.parseInt(u[1]);
                v = v.substring(0, v.length() - u[0].length());
                break;
            }
        }
        try {
            return Math.round(TypedValue.applyDimension(unit, Float.parseFloat(v), c.getResources().getDisplayMetrics()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static float floatValue(AttributeSet attrs, int index, float def) {
        String v = attrs.getAttributeValue(index);
        try {
            return v == null ? def : Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return attrs.getAttributeFloatValue(index, def);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int MATCH_CONSTRAINT = 0;
        public static final int CHAIN_SPREAD = 0;
        public static final int CHAIN_SPREAD_INSIDE = 1;
        public static final int CHAIN_PACKED = 2;

        public int leftToLeft = UNSET, leftToRight = UNSET, rightToLeft = UNSET, rightToRight = UNSET;
        public int topToTop = UNSET, topToBottom = UNSET, bottomToTop = UNSET, bottomToBottom = UNSET;
        public int startToStart = UNSET, startToEnd = UNSET, endToStart = UNSET, endToEnd = UNSET;
        public int baselineToBaseline = UNSET;
        public int goneLeftMargin = UNSET, goneTopMargin = UNSET, goneRightMargin = UNSET, goneBottomMargin = UNSET;
        public int goneStartMargin = UNSET, goneEndMargin = UNSET;
        public float horizontalBias = 0.5f, verticalBias = 0.5f;
        public float horizontalWeight = UNSET, verticalWeight = UNSET;
        public int horizontalChainStyle = CHAIN_SPREAD, verticalChainStyle = CHAIN_SPREAD;
        public String dimensionRatio;
        public float matchConstraintPercentWidth = -1, matchConstraintPercentHeight = -1;
        public int guideBegin = UNSET, guideEnd = UNSET;
        public float guidePercent = UNSET;
        public boolean constrainedWidth, constrainedHeight;

        // resolved per layout: anchor target and side (0 start, 1 end) for left, right, top, bottom
        final int[] mTarget = new int[4];
        final int[] mTargetSide = new int[4];
        final int[] mGoneMargin = new int[4];
        final int[] mSize = new int[2];
        final int[][] mPos = new int[2][2];
        final boolean[] mResolved = new boolean[2];
        float mRatio;
        int mRatioAxis = 1;
        boolean mRatioFixed;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) return;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name == null) continue;
                switch (name) {
                    case "layout_constraintLeft_toLeftOf": leftToLeft = resolveId(attrs, i); break;
                    case "layout_constraintLeft_toRightOf": leftToRight = resolveId(attrs, i); break;
                    case "layout_constraintRight_toLeftOf": rightToLeft = resolveId(attrs, i); break;
                    case "layout_constraintRight_toRightOf": rightToRight = resolveId(attrs, i); break;
                    case "layout_constraintTop_toTopOf": topToTop = resolveId(attrs, i); break;
                    case "layout_constraintTop_toBottomOf": topToBottom = resolveId(attrs, i); break;
                    case "layout_constraintBottom_toTopOf": bottomToTop = resolveId(attrs, i); break;
                    case "layout_constraintBottom_toBottomOf": bottomToBottom = resolveId(attrs, i); break;
                    case "layout_constraintStart_toStartOf": startToStart = resolveId(attrs, i); break;
                    case "layout_constraintStart_toEndOf": startToEnd = resolveId(attrs, i); break;
                    case "layout_constraintEnd_toStartOf": endToStart = resolveId(attrs, i); break;
                    case "layout_constraintEnd_toEndOf": endToEnd = resolveId(attrs, i); break;
                    case "layout_constraintBaseline_toBaselineOf": baselineToBaseline = resolveId(attrs, i); break;
                    case "layout_constraintHorizontal_bias": horizontalBias = floatValue(attrs, i, 0.5f); break;
                    case "layout_constraintVertical_bias": verticalBias = floatValue(attrs, i, 0.5f); break;
                    case "layout_constraintHorizontal_weight": horizontalWeight = floatValue(attrs, i, UNSET); break;
                    case "layout_constraintVertical_weight": verticalWeight = floatValue(attrs, i, UNSET); break;
                    case "layout_constraintHorizontal_chainStyle": horizontalChainStyle = chainStyle(attrs.getAttributeValue(i)); break;
                    case "layout_constraintVertical_chainStyle": verticalChainStyle = chainStyle(attrs.getAttributeValue(i)); break;
                    case "layout_constraintDimensionRatio": dimensionRatio = attrs.getAttributeValue(i); break;
                    case "layout_constraintWidth_percent": matchConstraintPercentWidth = floatValue(attrs, i, -1); break;
                    case "layout_constraintHeight_percent": matchConstraintPercentHeight = floatValue(attrs, i, -1); break;
                    case "layout_constraintGuide_begin": guideBegin = dimension(c, attrs, i); break;
                    case "layout_constraintGuide_end": guideEnd = dimension(c, attrs, i); break;
                    case "layout_constraintGuide_percent": guidePercent = floatValue(attrs, i, UNSET); break;
                    case "layout_goneMarginLeft": goneLeftMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginTop": goneTopMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginRight": goneRightMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginBottom": goneBottomMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginStart": goneStartMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginEnd": goneEndMargin = dimension(c, attrs, i); break;
                    case "layout_constrainedWidth": constrainedWidth = attrs.getAttributeBooleanValue(i, false); break;
                    case "layout_constrainedHeight": constrainedHeight = attrs.getAttributeBooleanValue(i, false); break;
                    case "layout_constraintWidth_default": constrainedWidth |= "wrap".equals(attrs.getAttributeValue(i)) || "1".equals(attrs.getAttributeValue(i)); break;
                    default: break;
                }
            }
        }

        private static int chainStyle(String v) {
            if (v == null) return CHAIN_SPREAD;
            switch (v) {
                case "1": case "spread_inside": return CHAIN_SPREAD_INSIDE;
                case "2": case "packed": return CHAIN_PACKED;
                default: return CHAIN_SPREAD;
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) copyFrom((LayoutParams) source);
        }

        private void copyFrom(LayoutParams s) {
            leftToLeft = s.leftToLeft; leftToRight = s.leftToRight; rightToLeft = s.rightToLeft; rightToRight = s.rightToRight;
            topToTop = s.topToTop; topToBottom = s.topToBottom; bottomToTop = s.bottomToTop; bottomToBottom = s.bottomToBottom;
            startToStart = s.startToStart; startToEnd = s.startToEnd; endToStart = s.endToStart; endToEnd = s.endToEnd;
            baselineToBaseline = s.baselineToBaseline;
            goneLeftMargin = s.goneLeftMargin; goneTopMargin = s.goneTopMargin; goneRightMargin = s.goneRightMargin;
            goneBottomMargin = s.goneBottomMargin; goneStartMargin = s.goneStartMargin; goneEndMargin = s.goneEndMargin;
            horizontalBias = s.horizontalBias; verticalBias = s.verticalBias;
            horizontalWeight = s.horizontalWeight; verticalWeight = s.verticalWeight;
            horizontalChainStyle = s.horizontalChainStyle; verticalChainStyle = s.verticalChainStyle;
            dimensionRatio = s.dimensionRatio;
            matchConstraintPercentWidth = s.matchConstraintPercentWidth;
            matchConstraintPercentHeight = s.matchConstraintPercentHeight;
            guideBegin = s.guideBegin; guideEnd = s.guideEnd; guidePercent = s.guidePercent;
            constrainedWidth = s.constrainedWidth; constrainedHeight = s.constrainedHeight;
        }

        int margin(int side) {
            switch (side) {
                case 0: return getMarginStart() != 0 ? getMarginStart() : leftMargin;
                case 1: return getMarginEnd() != 0 ? getMarginEnd() : rightMargin;
                case 2: return topMargin;
                default: return bottomMargin;
            }
        }

        /** Reads the public constraint fields into per-side anchors (start/end read as left/right). */
        void parse() {
            // Start and end are read as left and right whatever the layout direction, and a left
            // or right constraint wins over a start or end one on the same side. The library
            // mirrors start and end in right-to-left layouts and lets them override left and
            // right.
            setAnchor(0, leftToLeft, leftToRight, startToStart, startToEnd);
            setAnchor(1, rightToLeft, rightToRight, endToStart, endToEnd);
            // A baseline constraint is used only when no top constraint is set. It aligns this
            // view's top with the target's top, not the text baselines the library aligns.
            setAnchor(2, topToTop, topToBottom, baselineToBaseline, UNSET);
            setAnchor(3, bottomToTop, bottomToBottom, UNSET, UNSET);
            mGoneMargin[0] = goneStartMargin != UNSET ? goneStartMargin : goneLeftMargin;
            mGoneMargin[1] = goneEndMargin != UNSET ? goneEndMargin : goneRightMargin;
            mGoneMargin[2] = goneTopMargin;
            mGoneMargin[3] = goneBottomMargin;
            mRatio = 0;
            mRatioAxis = 1;
            if (dimensionRatio != null && !dimensionRatio.isEmpty()) {
                String r = dimensionRatio.trim();
                int comma = r.indexOf(',');
                if (comma > 0) {
                    String axis = r.substring(0, comma).trim();
                    mRatioAxis = axis.equalsIgnoreCase("W") ? 0 : 1;
                    r = r.substring(comma + 1);
                } else if (width == 0 && height != 0) {
                    mRatioAxis = 0;
                }
                try {
                    int colon = r.indexOf(':');
                    mRatio = colon > 0 ? Float.parseFloat(r.substring(0, colon)) / Float.parseFloat(r.substring(colon + 1))
                            : Float.parseFloat(r);
                } catch (NumberFormatException e) {
                    mRatio = 0;
                }
            }
        }

        private void setAnchor(int side, int toStart, int toEnd, int altToStart, int altToEnd) {
            mTarget[side] = UNSET;
            if (toStart != UNSET) {
                mTarget[side] = toStart;
                mTargetSide[side] = 0;
            } else if (toEnd != UNSET) {
                mTarget[side] = toEnd;
                mTargetSide[side] = 1;
            } else if (altToStart != UNSET) {
                mTarget[side] = altToStart;
                mTargetSide[side] = 0;
            } else if (altToEnd != UNSET) {
                mTarget[side] = altToEnd;
                mTargetSide[side] = 1;
            }
        }
    }
}
